/*
 * Applies a reminder picked in the date dialog to the activity's schedule note, then has the
 * activity reset its repeat info.
 */
package com.ralrazo.subtask.edit

import com.ralrazo.subtask.SubtaskActivity
import com.xd.calendar.seas.ui.schedule.dialog.DateDialog

class RemindChangeListener(private val activity: SubtaskActivity) : DateDialog.OnRemindSelectedListener {
    override fun onRemindSelected(
        remindContent: String?, remindType: Int,
        hour: String?, minute: String?
    ) {
        activity.scheduleNote!!.apply {
            this.remindType = remindType
            // Hour and minute are stored only for types below 7; for other types the earlier
            // values stay.
            if (remindType < 7) {
                this.remindHour = hour
                this.remindMinute = minute
            }
        }
        activity.resetRepeatInfo()
    }
}
