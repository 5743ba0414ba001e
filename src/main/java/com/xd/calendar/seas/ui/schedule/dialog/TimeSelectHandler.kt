/*
 * Applies a picked time to the dialog's repeat rule and labels. It sets the all-day flag and
 * remind index, writes the hour and minute into the start or end parts according to which time
 * view is selected, then calls the matching apply method before updateTimeTextFor, with 1 for
 * start and 2 for end.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.widget.TextView
import com.xd.calendar.seas.R

/**
 * 时间选择处理器
 */
class TimeSelectHandler(
    private val dialog: ScheduleCalendarDialog
) : ScheduleTimeDialog.TimeSelectListener {

    override fun onTimeSelected(allDay: Boolean, hour: String, min: String) {
        dialog.getRepeatRule()!!.setAllDay(allDay)
        // All-day sets both sides to 00:00 and 23:59, yet only the selected side is applied; with
        // neither selected nothing is applied.
        if (allDay) {
            dialog.findViewById<TextView>(R.id.tv_selector_schedule_data).text = "全天"
            dialog.getRepeatRule()!!.setRemindIndex(0)
            dialog.setStartHour("00")
            dialog.setStartMinute("00")
            dialog.setEndHour("23")
            dialog.setEndMinute("59")

            when {
                dialog.findViewById<TextView>(R.id.tv_start_time).isSelected -> {
                    dialog.applyStartTimeFor()
                    dialog.updateTimeTextFor(1)
                }
                dialog.findViewById<TextView>(R.id.tv_end_time).isSelected -> {
                    dialog.applyEndTimeFor()
                    dialog.updateTimeTextFor(2)
                }
            }
        } else {
            // A timed pick sets remind index 7, all-day sets 0, and both reset the remind label to
            // 无 below.
            dialog.getRepeatRule()!!.setRemindIndex(7)
            dialog.findViewById<TextView>(R.id.tv_selector_schedule_data).text =
                "$hour:$min"

            when {
                dialog.findViewById<TextView>(R.id.tv_start_time).isSelected -> {
                    dialog.setStartHour(hour)
                    dialog.setStartMinute(min)
                    dialog.applyStartTimeFor()
                    dialog.updateTimeTextFor(1)
                }
                dialog.findViewById<TextView>(R.id.tv_end_time).isSelected -> {
                    dialog.setEndHour(hour)
                    dialog.setEndMinute(min)
                    dialog.applyEndTimeFor()
                    dialog.updateTimeTextFor(2)
                }
            }
        }

        dialog.findViewById<TextView>(R.id.tv_selector_remind_date).text = "无"
    }
}
