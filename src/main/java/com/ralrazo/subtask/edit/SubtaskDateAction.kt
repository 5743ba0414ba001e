/*
 * Opens the calendar dialog on the note's current start time, end time and all-day flag, and
 * routes changes back through RepeatRuleChangeListener.
 */
package com.ralrazo.subtask.edit

import com.ralrazo.subtask.SubtaskActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class SubtaskDateAction(private val activity: SubtaskActivity) : () -> Unit {
    override fun invoke() {
        // Both times are force-unwrapped, so the note and its start and end times must be set
        // before this runs.
        val dialog = ScheduleCalendarDialog(
            activity, 2, false,
            activity.scheduleNote!!.startTime!!,
            activity.scheduleNote!!.endTime!!,
            activity.scheduleNote!!.isAllDay
        )
        dialog.setRepeatRuleListener(RepeatRuleChangeListener(activity))
        dialog.show(activity.supportFragmentManager, "date3")
    }
}
