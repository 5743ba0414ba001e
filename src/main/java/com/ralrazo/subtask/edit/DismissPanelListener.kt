/*
 * When the calendar panel is dismissed, this listener sets the edit dialog's panel state to 1.
 */
package com.ralrazo.subtask.edit

import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

/**
 * @name DismissPanelListener
 */
class DismissPanelListener(private val dialog: ScheduleEditDialog) :
    ScheduleCalendarDialog.OnDismissListener {

    override fun onDismiss() {
        // 面板关闭时设置状态
        dialog.setPanelState(1)
    }
}
