/*
 * When the popup closes, this listener sets the edit dialog's panel state to 0 and then dismisses
 * the dialog.
 */
package com.ralrazo.subtask.edit

import app.popup.core.base.ui.widget.dialog.ClosePopup

/**
 * @name MonthGroupCloseListener
 */
class MonthGroupCloseListener(private val dialog: ScheduleEditDialog) :
    ClosePopup.OnCloseListener {

    override fun onClose() {
        // 设置面板状态并关闭对话框
        dialog.setPanelState(0)
        dialog.dismiss()
    }
}
