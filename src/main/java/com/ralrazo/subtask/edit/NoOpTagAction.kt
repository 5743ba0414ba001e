/*
 * Does nothing when invoked, and as an object it needs no construction.
 */
package com.ralrazo.subtask.edit

/**
 * Separate no-op callback object, kept distinct from NoOpPriorityAction.
 */
object NoOpTagAction : () -> Unit {
    override fun invoke() {}
}
