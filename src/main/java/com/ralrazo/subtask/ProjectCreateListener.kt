package com.ralrazo.subtask

import android.widget.ImageView
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog as ColorPickerDialog
import app.common.calendar.schedule.project.MonthGroup
import com.xd.calendar.seas.R

class ProjectCreateListener(private val activity: EditScheduleActivity) : ColorPickerDialog.OnConfirmListener {
    override fun onConfirm(type: Int, level: Int, projectName: String) {

        // level serves as both the drawable level and the index into names(), so it must stay
        // within range.
        activity.findViewById<ImageView>(R.id.iv_month_bg).drawable.level = level
        activity.dateDialog!!.setMonthText(MonthGroup.names()[level])
    }
}
