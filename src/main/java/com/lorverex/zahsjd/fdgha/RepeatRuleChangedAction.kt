/*
 * Copies start, end and all-day values from a rule picked in the calendar dialog onto the
 * activity's schedule note, then refreshes the repeat views.
 */
package com.lorverex.zahsjd.fdgha

import base.data.core.model.schedule.ScheduleDraft as RepeatRule
import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class RepeatRuleChangedAction(private val activity: EditScheduleActivity) : ScheduleCalendarDialog.RepeatRuleListener {

    override fun onRepeatRuleChanged(repeatRule: RepeatRule) {
        // This check must run before isAllDay is overwritten below, and clearRepeatRule is called
        // only when the all-day flag changes.
        if (activity.scheduleNote!!.isAllDay != repeatRule.isAllDay)
            activity.clearRepeatRule()

        activity.scheduleNote!!.startTime = repeatRule.startTime
        activity.scheduleNote!!.endTime = repeatRule.endTime
        activity.scheduleNote!!.isAllDay = repeatRule.isAllDay

        activity.refreshRepeatRule()
        activity.refreshRepeatRuleText()
    }
}
