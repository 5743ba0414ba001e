/*
 * Passes the Reminder chosen in the project dialog, which may be null, unchanged to the activity's
 * handleProjectResult.
 */
package com.ralrazo.subtask

import com.schedule.core.data.entity.Reminder
import com.lorverex.zahsjd.fdgha.aalso.ProjectStyleDialog

class ProjectSelectListener(private val activity: EditScheduleActivity) : ProjectStyleDialog.OnProjectSelectListener {
    override fun onProjectResult(schedule: Reminder?) {
        activity.handleProjectResult(schedule)
    }
}
