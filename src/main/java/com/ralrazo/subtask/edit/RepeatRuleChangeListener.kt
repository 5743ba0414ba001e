/*
 * Copies the start time, end time and all-day flag from the calendar dialog's draft into the
 * activity's schedule note. It then has the activity recompute the end time and the reminder date.
 */
package com.ralrazo.subtask.edit

import base.data.core.model.schedule.ScheduleDraft
import com.ralrazo.subtask.SubtaskActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class RepeatRuleChangeListener(private val activity: SubtaskActivity) :
    ScheduleCalendarDialog.RepeatRuleListener {
    override fun onRepeatRuleChanged(draft: ScheduleDraft) {
        // The flags are compared before the copy below, because afterwards they would always
        // match; a switch of the all-day flag clears the repeat text.
        if (activity.scheduleNote!!.isAllDay != draft.isAllDay) {
            activity.clearRepeatText()
        }
        activity.scheduleNote!!.apply {
            startTime = draft.startTime
            endTime = draft.endTime
            isAllDay = draft.isAllDay
        }
        activity.applyEndTimeFor()
        activity.refreshRemindDate()
    }
}
