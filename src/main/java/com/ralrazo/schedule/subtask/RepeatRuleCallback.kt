/*
 * Takes the draft produced by the calendar dialog and copies its repeat, reminder and time fields
 * onto the schedule being edited. The activity then redraws its repeat section.
 */
package com.ralrazo.schedule.subtask

import base.data.core.model.schedule.ScheduleDraft
import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class RepeatRuleCallback(private val activity: EditScheduleActivity) : ScheduleCalendarDialog.RepeatRuleListener {
    /**
     * The time text is updated from draft.repeatType before any field is copied, and refreshRepeat
     * runs only after every field is set.
     */
    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // 更新时间文本
        activity.updateTimeTextFor(draft.repeatType)

        // 更新相关属性
        EditScheduleActivity.getScheduleNote(activity)!!.remindType = draft.remindType!!
        EditScheduleActivity.getScheduleNote(activity)!!.repeatText = draft.repeatRuleText
        // The draft's repeatType is stored as the note's repeatRule.
        EditScheduleActivity.getScheduleNote(activity)!!.repeatRule = draft.repeatType
        EditScheduleActivity.getScheduleNote(activity)!!.startTime = draft.startTime
        EditScheduleActivity.getScheduleNote(activity)!!.endTime = draft.endTime
        EditScheduleActivity.getScheduleNote(activity)!!.remindMinute = draft.remindMinute
        EditScheduleActivity.getScheduleNote(activity)!!.remindHour = draft.remindHour
        EditScheduleActivity.getScheduleNote(activity)!!.isAllDay = draft.isAllDay
        activity.refreshRepeat()
    }
}
