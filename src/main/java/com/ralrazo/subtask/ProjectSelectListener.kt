package com.ralrazo.subtask

import com.ralrazo.model.Reminder
import com.ralrazo.subtask.aalso.ProjectSelectDialog

class ProjectSelectListener(private val activity: EditScheduleActivity) : ProjectSelectDialog.OnProjectSelectListener {
    override fun onProjectResult(schedule: Reminder?) {
        // A null schedule is passed straight through for handleProjectResult to handle.
        activity.handleProjectResult(schedule)
    }
}
