/*
 * Shows the activity's repeat dialog, wiring its listener to a new RepeatSelectedAction on each
 * call.
 */
package com.lorverex.zahsjd.fdgha

import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.RepeatDialog

class ShowRepeatDialogAction(private val activity: EditScheduleActivity) : () -> Unit {

    override fun invoke() {
        if (activity.repeatDialog == null) {
            // The note's repeatRule is read only here, at creation; later calls reuse the cached
            // dialog as built.
            activity.repeatDialog = RepeatDialog(activity, activity.scheduleNote!!.repeatRule)
        }

        activity.repeatDialog!!.setListener(RepeatSelectedAction(activity))
        activity.repeatDialog!!.showDialog(activity.supportFragmentManager, "selectorRepeatTimeDialog")
    }
}
