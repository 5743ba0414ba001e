/*
 * Shows a second ProjectStyleDialog for picking a project, built from selectedSchedule on first
 * use, and routes the pick to the activity through ProjectSelectListener.
 */
package com.ralrazo.subtask

import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog

class ProjectSelectAction(private val activity: EditScheduleActivity) : (() -> Unit) {
    override fun invoke() {

        if (activity.projectSelectDialog == null) {
            //创建
            activity.projectSelectDialog = ProjectStyleDialog(activity, activity.selectedSchedule)
        }
        activity.projectSelectDialog!!.setConfirmListener(ProjectSelectListener(activity))
        activity.projectSelectDialog!!.showNow(activity.supportFragmentManager, "selecotProjectDialog")

        // This is reapplied on every call, so a reused dialog shows the current selectedSchedule
        // rather than the one it was built with.
        activity.projectSelectDialog!!.setSchedules(activity.selectedSchedule)
    }
}
