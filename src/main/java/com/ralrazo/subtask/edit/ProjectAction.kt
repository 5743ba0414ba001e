/*
 * Reuses one project style dialog stored in colorDialog, creating it on first use. It shows the
 * dialog and preselects the current project name. On confirm, it sets the month background level
 * and the project name.
 */
package com.ralrazo.subtask.edit

import android.widget.ImageView
import app.common.calendar.schedule.project.MonthGroup
import com.xd.calendar.seas.R
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog

class ProjectAction(private val activity: ScheduleEditDialog) : () -> Unit {
    override fun invoke() {
        if (activity.colorDialog == null) {
            activity.colorDialog = ProjectStyleDialog(activity.hostContext, 2)
        }
        // Each invoke replaces the earlier confirm listener.
        activity.colorDialog!!.setConfirmListener(object : ProjectStyleDialog.OnConfirmListener {
            override fun onConfirm(iconIndex: Int, position: Int, projectName: String) {
                val ivMonthBg = activity.requireView().findViewById<ImageView>(R.id.iv_month_bg)
                // The chosen position becomes the background drawable's level.
                ivMonthBg.drawable.setLevel(position)
                // Stores MonthGroup.colorNames[position] and ignores the projectName argument;
                // position must index that list.
                activity.scheduleData!!.projectName = MonthGroup.colorNames[position]
            }
        })
        // showNow shows the dialog synchronously, so selectColorByName runs once the dialog is
        // shown. projectName must be non-null.
        activity.colorDialog!!.showNow(activity.childFragmentManager, "newCreatProjectDialog")
        activity.colorDialog!!.selectColorByName(activity.scheduleData!!.projectName!!)
    }
}
