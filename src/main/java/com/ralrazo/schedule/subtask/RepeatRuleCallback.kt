package com.ralrazo.schedule.subtask

import base.data.core.model.schedule.ScheduleDraft
import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class RepeatRuleCallback(private val activity: EditScheduleActivity) : ScheduleCalendarDialog.RepeatRuleListener {
    /**
     * Copies the chosen repeat settings back into the dialog util, refreshing the time text from
     * the new repeat type first. Each !! throws if the util is null.
     */
    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // 更新时间文本
        activity.updateTimeTextFor(draft.repeatType)

        // 更新相关属性
        EditScheduleActivity.getDialogUtil(activity)!!.remindType = draft.remindType!!
        EditScheduleActivity.getDialogUtil(activity)!!.repeatText = draft.repeatRuleText
        EditScheduleActivity.getDialogUtil(activity)!!.repeatRule = draft.repeatType
        EditScheduleActivity.getDialogUtil(activity)!!.startTime = draft.startTime
        EditScheduleActivity.getDialogUtil(activity)!!.endTime = draft.endTime
        EditScheduleActivity.getDialogUtil(activity)!!.remindMinute = draft.remindMinute
        EditScheduleActivity.getDialogUtil(activity)!!.remindHour = draft.remindHour
        EditScheduleActivity.getDialogUtil(activity)!!.isAllDay = draft.isAllDay
        activity.refreshRepeat()
    }
}
