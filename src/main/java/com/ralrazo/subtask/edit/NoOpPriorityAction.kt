/*
 * A function object whose call returns at once without touching any state.
 */
package com.ralrazo.subtask.edit

/**
 * Shared no-op callback; the single object serves wherever an empty action is needed.
 */
object NoOpPriorityAction : () -> Unit {
    override fun invoke() {}
}
