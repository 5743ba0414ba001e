/*
 * Shows a centred, non-cancellable dialog that asks whether to apply a mark-all action, with a
 * label chosen by isMarkedAll. Cancel and submit report isMarkedAll back through the Schedule
 * listener's cancel or submit and then dismiss. Submit can only be pressed while the checkbox is
 * checked.
 */
package app.alarm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.xd.calendar.seas.R

/**
 * A null context throws at the superclass call.
 */
class ScheduleRepeatDialog(context: Context?, val isMarkedAll: Boolean) : Dialog(context!!, R.style.DialogNoTitle) {
    var listener: Schedule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_repeat)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        initViews()
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Dismiss sits inside the null check, so without a listener neither button closes
                // the dialog, and back or outside taps are also disabled.
                R.id.schedule_repeat_cancel       -> if (null != listener) {
                    listener!!.cancel(isMarkedAll)
                    this@ScheduleRepeatDialog.dismiss()
                }
                R.id.schedule_repeat_submit       -> if (null != listener) {
                    listener!!.submit(isMarkedAll)
                    this@ScheduleRepeatDialog.dismiss()
                }
            }
        }
    }

    fun initViews() {
        findViewById<View>(R.id.schedule_repeat_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.schedule_repeat_submit).setOnClickListener(ButtonClickListener())

        // The label is set once here. Changing isMarkedAll later has no effect because it is a
        // val.
        if (isMarkedAll)
            findViewById<TextView>(R.id.schedule_repeat_tip).text = "取消全部标记完成"
        else
            findViewById<TextView>(R.id.schedule_repeat_tip).text = "全部标记完成"

        val checkbox = findViewById<CheckBox>(R.id.schedule_repeat_check)
        if (checkbox != null) {
            // The submit button's starting enabled state comes from the layout. After that it
            // follows the checkbox on every change.
            checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                findViewById<TextView>(R.id.schedule_repeat_submit).isEnabled = isChecked
            }
        }
    }

    interface Schedule {
        fun submit(isMarkedAll: Boolean)
        fun cancel(isMarkedAll: Boolean)
    }
}
