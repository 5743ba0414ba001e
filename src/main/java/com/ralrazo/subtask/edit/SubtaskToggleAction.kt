/*
 * Flips the note's complete flag, then refreshes the note time. Nothing happens when the note is
 * null.
 */
package com.ralrazo.subtask.edit

import com.ralrazo.subtask.SubtaskActivity

class SubtaskToggleAction(private val activity: SubtaskActivity) : () -> Unit {
    override fun invoke() {
        activity.scheduleNote?.apply {
            complete = !complete
            activity.refreshNoteTime()
        }
    }
}
