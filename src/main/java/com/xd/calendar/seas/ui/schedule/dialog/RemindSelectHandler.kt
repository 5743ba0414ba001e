/*
 * Records a picked reminder in the dialog's repeat rule, which must be non-null, and shows its
 * text in the remind label.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.widget.TextView
import com.xd.calendar.seas.R

/**
 * 提醒选择处理器
 */
class RemindSelectHandler(
    private val dialog: ScheduleCalendarDialog
) : DateDialog.OnRemindSelectedListener {

    override fun onRemindSelected(remindContent: String?, index: Int, timeValue: String?, unitValue: String?) {
        dialog.getRepeatRule()!!.setRemindIndex(index)
        // Below index 7 a time value and unit are stored; otherwise the rule keeps its previous
        // ones.
        if (index < 7) {
            dialog.getRepeatRule()!!.setRemindTimeValue(timeValue)
            dialog.getRepeatRule()!!.setRemindUnit(unitValue)
        }

        dialog.findViewById<TextView>(R.id.tv_selector_remind_date).text = remindContent
    }
}
