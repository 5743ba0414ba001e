/*
 * A no-argument callback that asks the activity to refresh its subtasks.
 */
package com.ralrazo.subtask.edit

import com.ralrazo.subtask.SubtaskActivity

class SubtaskRefreshAction(private val activity: SubtaskActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshSubtasks()
    }
}
