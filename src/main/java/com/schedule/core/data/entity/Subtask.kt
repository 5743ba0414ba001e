/*
 * A mutable subtask value; setDone writes isCompleted, and isChecked is a separate flag.
 */
package com.schedule.core.data.entity

/** One subtask of a schedule, stored with it as JSON: its text and whether it is done. */
class Subtask(var title: String, var isCompleted: Boolean = false) {
    var isChecked = false

    fun setDone(done: Boolean) {
        isCompleted = done
    }
}
