/*
 * Copies a schedule draft from the calendar dialog back into the edit dialog. It shows the draft's
 * start and end as month-day text and overwrites the dialog's schedule fields with the draft's
 * values.
 */
package com.ralrazo.subtask.edit

import android.widget.TextView
import base.data.core.model.schedule.ScheduleDraft
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog
import java.text.SimpleDateFormat

/**
 * @name DateRangeSelectListener
 */
class DateRangeSelectListener(private val dialog: ScheduleEditDialog) :
    ScheduleCalendarDialog.RepeatRuleListener {

    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // 格式化日期范围
        val startDateStr = SimpleDateFormat("MM月dd日").format(draft.startTime)
        val endDateStr = SimpleDateFormat("MM月dd日").format(draft.endTime)
        val tvTime = dialog.requireView().findViewById<TextView>(R.id.tvTimeShow)
        // The label is start, dash, space, end, for example 03月05日- 03月09日.
        tvTime.text = "$startDateStr- $endDateStr"

        // 更新数据模型
        dialog.scheduleData!!.startTime = draft.startTime
        dialog.scheduleData!!.endTime = draft.endTime
        dialog.scheduleData!!.repeatRule = draft.repeatType
        dialog.scheduleData!!.remindType = draft.remindType
        dialog.scheduleData!!.remindHour = draft.remindHour
        dialog.scheduleData!!.remindMinute = draft.remindMinute
        dialog.scheduleData!!.isAllDay = draft.isAllDay
        dialog.scheduleData!!.repeatText = draft.repeatRuleText
    }
}
