/*
 * Shows a reminder dialog for a schedule, with its start time and title, a snooze button and a
 * plain close button. The overrides supply the layout, bind views and click handlers in initViews,
 * and return the width fraction and null enter and exit animators.
 */
package app.alarm

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import app.picker.dialog.BaseDialog
import app.feature.calendar.alarm.AlarmScheduler
import app.feature.calendar.alarm.schedule.model.Schedule
import com.common.util.ClickUtil
import com.xd.calendar.seas.R
import java.text.DecimalFormat

class ScheduleRemindDialog(context: Context, val schedule: Schedule) : BaseDialog(context) {

    /**
     * Pads the minute to two digits, so minute 5 shows as "05" and hour 9 gives "9:05"; the hour
     * itself is not padded.
     */
    val timeFormat = DecimalFormat("00")

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<TextView>(R.id.dialog_schedule_remind_begin).text = "本条开始时间：${schedule.hour}:${timeFormat.format(schedule.minute)}"
        findViewById<TextView>(R.id.dialog_schedule_remind_message).text = schedule.title

        ClickUtil.setOnClick(findViewById<TextView>(R.id.dialog_schedule_remind_ten_late)) {
            // Re-arms an alarm for this same schedule with an offset of 10 * 60 = 600 before
            // closing the dialog.
            AlarmScheduler.setScheduleAlarm(schedule, 10 * 60)
            dismiss()
        }

        ClickUtil.setOnClick(findViewById<TextView>(R.id.dialog_schedule_remind_i_know)) {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_schedule_remind
    }

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getWidthPercent(): Float {
        return 0.8f
    }
}
