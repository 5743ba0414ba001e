package com.ralrazo.subtask.edit

import com.xd.calendar.seas.ui.schedule.dialog.DateDialog

class RemindChangeListener(private val activity: SubtaskActivity) : DateDialog.RemindListener {
    override fun onRemindChanged(
        remindContent: String, remindType: Int,
        remindJsonStr: String?, remindPreText: String?
    ) {
        activity.scheduleNote!!.apply {
            this.remindType = remindType
            // For types 7 and up only the type changes; the stored remind text and time stay as
            // they were.
            if (remindType < 7) {
                this.remindText = remindJsonStr
                this.remindTime = remindPreText
            }
        }
        activity.resetRepeatInfo()
    }
}
