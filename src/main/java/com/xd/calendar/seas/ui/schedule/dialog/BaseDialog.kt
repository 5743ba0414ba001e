/*
 * Gives fragment dialogs one setup path: onCreateView inflates the subclass layout, onViewCreated
 * hands it to initView, and onStart sizes, places and dims the window. Subclasses override only
 * the getters, and the values are read again on each onStart.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The dialogs that name their layout in getLayoutId() and bind it in initView(view, state). The
 * window takes its size from the ratios (of the screen; a height ratio of 0 wraps the content), its
 * place from getDialogGravity() and its dim from getDimAmount().
 */
abstract class BaseDialog : DialogFragment() {
    abstract fun getLayoutId(): Int

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    /**
     * A fraction of screen width: the default 1 fills it, and 0.8 on a 1080-pixel screen gives 864
     * pixels.
     */
    open fun getDialogWidthRatio(): Float = 1f

    /**
     * Any value above 0 sets the height; for example, 0.5 on a 2000-pixel screen gives 1000
     * pixels.
     */
    open fun getHeightRatio(): Float = 0f

    open fun getDimAmount(): Float = 0.5f

    open fun getDialogGravity(): Int = Gravity.CENTER

    open fun isCanceledOnTouchOutside(): Boolean = true

    open fun clearViewCache() {}

    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)

    /**
     * The layout is inflated without attaching it to the container; the fragment adds it itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        setCancelable(isCancelable())
        // No dialog exists when the fragment is shown as a plain view, so the window setup is
        // skipped.
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        val metrics = resources.displayMetrics
        // This runs in onStart, after the dialog exists, so the size set here is the one shown.
        dialog.window?.apply {
            setLayout(
                (metrics.widthPixels * getDialogWidthRatio()).toInt(),
                if (getHeightRatio() > 0) (metrics.heightPixels * getHeightRatio()).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(getDialogGravity())
            setDimAmount(getDimAmount())
        }
    }
}

/** A BaseDialog along the bottom of the screen. */
abstract class BaseBottomDialog : BaseDialog() {
    /**
     * Only the gravity changes; the width ratio stays 1, so the dialog spans the screen's bottom.
     */
    override fun getDialogGravity(): Int = Gravity.BOTTOM
}
