package com.lorverex.zahsjd.fdgha

import com.xd.calendar.seas.ui.schedule.dialog.DateDialog

/**
 * Shows the shared remind dialog, rebuilding its listener each time it opens.
 */
class ShowRemindDialogAction(private val activity: EditScheduleActivity) : () -> Unit {

    override fun invoke()  {

        // The dialog is built once and reused; later opens keep the same instance.
        if (activity.remindDialog == null) {
            activity.remindDialog = DateDialog(activity)
        }

        activity.remindDialog!!.setListener(RemindSelectedAction(activity))
        activity.remindDialog!!.showNow(activity.supportFragmentManager, "selectorRemindTimeDialog")

        // scheduleNote and its minute must be non-null here, or this throws.
        activity.remindDialog!!.setRemind(
            activity.scheduleNote!!.isAllDay, activity.scheduleNote!!.remindDate, activity.scheduleNote!!.remindTime, activity.scheduleNote!!.minute!!)
    }
}
