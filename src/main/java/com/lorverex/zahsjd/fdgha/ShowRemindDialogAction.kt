/*
 * Shows the activity's reminder dialog, creating it once and caching it on the activity. It then
 * loads the note's all-day flag and its remind hour, minute and type into the dialog.
 */
package com.lorverex.zahsjd.fdgha

import com.ralrazo.subtask.EditScheduleActivity
import com.ralrazo.subtask.edit.RemindChangeListener as RemindSelectedAction
import com.xd.calendar.seas.ui.schedule.dialog.DateDialog

class ShowRemindDialogAction(private val activity: EditScheduleActivity) : () -> Unit {

    override fun invoke()  {

        if (activity.remindDialog == null) {
            activity.remindDialog = DateDialog(activity)
        }

        // The listener is set again on every call, so a cached dialog reports to a new
        // RemindSelectedAction each time.
        activity.remindDialog!!.setListener(RemindSelectedAction(activity))
        activity.remindDialog!!.showNow(activity.supportFragmentManager, "selectorRemindTimeDialog")

        // scheduleNote must be non-null here, or this throws.
        activity.remindDialog!!.setRemindValues(
            activity.scheduleNote!!.isAllDay, activity.scheduleNote!!.remindHour, activity.scheduleNote!!.remindMinute, activity.scheduleNote!!.remindType)
    }
}
