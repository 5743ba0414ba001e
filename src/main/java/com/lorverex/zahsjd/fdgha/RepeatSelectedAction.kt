/*
 * Stores the repeat type and label picked in the repeat dialog on the activity's schedule note and
 * calls refreshRepeat; a null scheduleNote throws.
 */
package com.lorverex.zahsjd.fdgha

import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.RepeatDialog

class RepeatSelectedAction(private val activity: EditScheduleActivity) : RepeatDialog.RepeatSelectListener {

    override fun onRepeatSelected(repeatContent: String, repeatType: Int) {
        activity.scheduleNote!!.repeatRule = repeatType
        activity.scheduleNote!!.repeatText = repeatContent
        activity.refreshRepeat()
    }
}
