/*
 * Copies a confirmed priority index and label onto the schedule note, then asks the activity to
 * redraw the priority.
 */
package com.ralrazo.subtask

import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog

class PriorityListener(private val activity: EditScheduleActivity) : PriorityDialog.OnPriorityConfirmListener {
    override fun onConfirm(priorityContent: String, index: Int) {

        activity.scheduleNote!!.priorityIndex = index
        activity.scheduleNote!!.priorityText = priorityContent
        activity.refreshPriority()
    }
}
