/*
 * Saves the chosen repeat index and label into the dialog's repeat rule and shows the label in the
 * repeat text view; a null rule makes the call throw.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.widget.TextView
import com.xd.calendar.seas.R

/**
 * 重复规则选择处理器
 */
class RepeatSelectHandler(
    private val dialog: ScheduleCalendarDialog
) : RepeatDialog.RepeatSelectListener {

    override fun onRepeatSelected(repeatContent: String, index: Int) {
        dialog.getRepeatRule()!!.setRepeatIndex(index)
        dialog.getRepeatRule()!!.setRepeatContent(repeatContent)

        dialog.findViewById<TextView>(R.id.tv_repeat_date).text = repeatContent
    }
}
