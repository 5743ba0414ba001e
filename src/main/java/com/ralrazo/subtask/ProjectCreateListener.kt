package com.ralrazo.subtask

import android.widget.ImageView
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog
import app.common.calendar.schedule.project.MonthGroup
import com.xd.calendar.seas.R

class ProjectCreateListener(private val activity: EditScheduleActivity) : ProjectStyleDialog.OnConfirmListener {
    override fun onConfirm(iconIndex: Int, level: Int, projectName: String) {

        // level serves as both the drawable level and the index into names(), so it must stay
        // within range.
        activity.findViewById<ImageView>(R.id.iv_month_bg).drawable.level = level
        activity.scheduleNote!!.setMonthText(MonthGroup.names()[level])
    }
}
