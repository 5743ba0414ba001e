/*
 * Subclasses supply the layout, the animators and the view binding, and the base class calls them
 * in a fixed order: the layout and window size in onCreate before initViews, the enter animator on
 * every onStart, and the exit animator from dismiss.
 */
package app.picker.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.xd.calendar.seas.R

/**
 * Base of the centred dialogs: shows getLayoutId() at getWidthPercent() of the screen's width over a
 * getDimAmount() dim, plays the enter animator on show and the exit animator before closing, and
 * leaves binding the views to initViews().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.DialogNoTitle) {
    abstract fun getLayoutId(): Int

    abstract fun getEnterAnimator(): AnimatorSet?

    abstract fun getExitAnimator(): AnimatorSet?

    abstract fun initViews()

    open fun getWidthPercent(): Float = 0.85f

    open fun getDimAmount(): Float = 0.5f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        val window = window!!
        // The width follows the current screen width: on a 1080-pixel-wide screen the default 0.85
        // gives 918 pixels, and the height wraps the content.
        window.setLayout((context.resources.displayMetrics.widthPixels * getWidthPercent()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setDimAmount(getDimAmount())
        initViews()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.apply { setTarget(window!!.decorView) }?.start()
    }

    override fun dismiss() {
        // With no exit animator, the dialog closes at once.
        val exit = getExitAnimator() ?: return close()
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            // Closing waits for the animation to end. close goes to Dialog.dismiss directly,
            // because calling the overridden dismiss here would start the exit animation again.
            override fun onAnimationEnd(animation: Animator) = close()
        })
        exit.start()
    }

    private fun close() = super.dismiss()
}
