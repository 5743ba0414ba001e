/*
 * Shows the project style dialog, built once with argument 2 and then reused, and sends its
 * confirmations to ProjectCreateListener.
 */
package com.ralrazo.subtask

import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog

class ProjectCreateAction(private val activity: EditScheduleActivity) : (() -> Unit) {
    override fun invoke() {

        if (activity.colorDialog == null) {
            //创建
            activity.colorDialog = ProjectStyleDialog(activity, 2)
        }
        activity.colorDialog!!.setConfirmListener(ProjectCreateListener(activity))
        activity.colorDialog!!.showNow(activity.supportFragmentManager, "newCreatProjectDialog")
        // This runs after showNow and preselects the note's selectedName; a null selectedName
        // throws here.
        activity.colorDialog!!.selectColorByName(activity.scheduleNote!!.selectedName!!)
    }
}
