package com.ralrazo.subtask.edit

import android.widget.TextView
import app.common.calendar.schedule.draft.ScheduleDraft
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleSettingDialog
import java.text.SimpleDateFormat

/**
 * @name DateRangeSelectListener
 */
class DateRangeSelectListener(private val dialog: ScheduleEditDialog) :
    ScheduleSettingDialog.RepeatRuleListener {

    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // 格式化日期范围
        val startDateStr = SimpleDateFormat("MM月dd日").format(draft.startDate)
        val endDateStr = SimpleDateFormat("MM月dd日").format(draft.endDate)
        // requireView throws IllegalStateException when the dialog has no view.
        val tvTime = dialog.requireView().findViewById<TextView>(R.id.tvTimeShow)
        // Gives e.g. "03月05日- 03月12日"; the year is not shown.
        tvTime.text = "$startDateStr- $endDateStr"

        // 更新数据模型
        dialog.scheduleData!!.startDate = draft.startDate
        // scheduleData must be non-null, or this throws after the label has already changed.
        dialog.scheduleData!!.endDate = draft.endDate
        dialog.scheduleData!!.repeatRule = draft.repeatRule
        dialog.scheduleData!!.remindType = draft.remindType
        dialog.scheduleData!!.remindTime = draft.remindTime
        dialog.scheduleData!!.repeatEnd = draft.repeatEnd
        dialog.scheduleData!!.allDay = draft.allDay
        dialog.scheduleData!!.repeatInterval = draft.repeatInterval
    }
}
