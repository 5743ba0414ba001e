/*
 * Shows a modal warning dialog through the BaseDialog hooks: its own layout, no enter or exit
 * animation, a dim of 0.8 behind it, and one button that dismisses it.
 */
package app.picker.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.xd.calendar.seas.R

/**
 * Warns that the waist and weight entered give a negative body-fat rate, so nothing is calculated;
 * closes on its button.
 */
class CalorieWarningDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_calorie_warning

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8F

    override fun initViews() {
        // Touches outside the dialog do not dismiss it, but a tap on its button does.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_calorie_warning_ok).setOnClickListener { dismiss() }
    }
}
