package com.ralrazo.subtask

import android.widget.ImageView
import com.ralrazo.subtask.aalso.ColorPickerDialog
import com.ralrazo.util.MonthGroup
import com.xd.calendar.seas.R

class ProjectCreateListener(private val activity: EditScheduleActivity) : ColorPickerDialog.OnConfirmListener {
    override fun onConfirm(type: Int, level: Int, projectName: String) {

        // level serves as both the drawable level and the index into monthNames(), so it must stay
        // within range.
        activity.findViewById<ImageView>(R.id.iv_month_bg).drawable.level = level
        activity.dateDialog!!.setMonthText(MonthGroup.monthNames()[level])
    }
}
