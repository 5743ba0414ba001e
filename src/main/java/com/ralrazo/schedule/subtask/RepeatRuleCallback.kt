package com.ralrazo.schedule.subtask

import com.ralrazo.core.data.model.ScheduleDraft
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleDateDialog

class RepeatRuleCallback(private val activity: EditScheduleActivity) : ScheduleDateDialog.RepeatRuleListener {
    /**
     * Copies the chosen repeat settings back into the dialog util, refreshing the time text from
     * the new repeat type first. Each !! throws if the util is null.
     */
    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // 更新时间文本
        EditScheduleActivity.getDialogUtil(activity)!!.updateTimeTextFor(draft.repeatType)

        // 更新相关属性
        EditScheduleActivity.getDialogUtil(activity)!!.repeatRule = draft.interval
        EditScheduleActivity.getDialogUtil(activity)!!.repeatRuleText = draft.repeatText
        EditScheduleActivity.getDialogUtil(activity)!!.repeatEnd = draft.endDate
        EditScheduleActivity.getDialogUtil(activity)!!.weekDays = draft.weekDays
        EditScheduleActivity.getDialogUtil(activity)!!.repeatEndCount = draft.endCount
        EditScheduleActivity.getDialogUtil(activity)!!.startMinute = draft.startMinute
        EditScheduleActivity.getDialogUtil(activity)!!.startHour = draft.startHour
    }
}
