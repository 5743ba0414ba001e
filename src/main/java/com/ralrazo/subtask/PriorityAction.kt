/*
 * Shows the priority dialog, which is built once and then reused, with a new listener that writes
 * the confirmed choice back to scheduleNote.
 */
package com.ralrazo.subtask

import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog

class PriorityAction(private val activity: EditScheduleActivity) : (() -> Unit) {
    override fun invoke() {

        if (activity.priorityDialog == null) {
            //创建
            activity.priorityDialog = PriorityDialog(activity, activity.scheduleNote!!.priorityIndex)
        }
        activity.priorityDialog!!.setConfirmListener(PriorityListener(activity))
        activity.priorityDialog!!.showNow(activity.supportFragmentManager, "selectorPriorityDialog")
        // The dialog is constructed with the priority only once, so a reused dialog gets the
        // note's current priorityIndex again here.
        activity.priorityDialog!!.setPriority(activity.scheduleNote!!.priorityIndex)
    }
}
