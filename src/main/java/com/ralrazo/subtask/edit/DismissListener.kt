/*
 * When the priority dialog is dismissed, this sets the edit dialog's panel state to 1.
 */
package com.ralrazo.subtask.edit

import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog

class DismissListener
    (private val dialog: ScheduleEditDialog) : PriorityDialog.OnDismissListener {
    override fun onDismiss() {
        dialog.setPanelState(1)
    }
}
