package com.lorverex.zahsjd.fdgha

import com.xd.calendar.seas.ui.schedule.dialog.RepeatDialog

class RepeatSelectedAction(private val activity: EditScheduleActivity) : RepeatDialog.RepeatListener {

    override fun onRepeatSelected(repeatContent: String, repeatType: Int) {
        // Both fields are set before refreshRepeat so the refresh shows the new choice.
        activity.scheduleNote!!.type = repeatType
        activity.scheduleNote!!.text = repeatContent
        activity.refreshRepeat()
    }
}
