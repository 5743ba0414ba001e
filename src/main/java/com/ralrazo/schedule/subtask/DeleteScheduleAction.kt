/*
 * Deletes the schedule being edited through the activity's view model, then watches the view
 * model's key events and closes the activity with result 101 once the matching tag arrives.
 */
package com.ralrazo.schedule.subtask

import com.ralrazo.subtask.EditScheduleActivity

class DeleteScheduleAction(private val activity: EditScheduleActivity) : () -> Unit {
    /**
     * Does nothing when getScheduleNote returns null.
     */
    override fun invoke() {
        // 删除日程
        EditScheduleActivity.getScheduleNote(activity)?.let { schedule ->
            activity.viewModel.deleteSchedule(schedule, "delete_schedule")
            // The observer is attached only after the delete request is made.
            activity.viewModel.keyEventData.observe(activity) { tag ->
                onScheduleDeleted(activity, tag)
            }
        }
    }

    companion object {
        /**
         * Any other tag, including null, leaves the activity open.
         */
        fun onScheduleDeleted(activity: EditScheduleActivity, tag: String?) {
            if (tag == "delete_schedule") {
                activity.setResult(101)
                activity.finish()
            }
        }
    }
}
