/*
 * Fills BaseDialog's hooks for a plain reminder popup: its layout, 80% of the screen width and no
 * animators, so it appears and closes at once.
 */
package app.calendar.feature.remind

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import app.picker.dialog.BaseDialog
import com.xd.calendar.seas.R

/** A birthday's or commemoration day's reminder shown in the app: its text and "I know", which closes it. */
class MemorialPopup(activity: Activity, private val text: String) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_memorial

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthPercent(): Float = 0.8f

    override fun initViews() {
        // The text comes from the constructor and is set once, when the dialog is created.
        findViewById<TextView>(R.id.tv_memorial_text).text = text
        findViewById<TextView>(R.id.tv_memorial_ok).setOnClickListener { dismiss() }
    }
}
