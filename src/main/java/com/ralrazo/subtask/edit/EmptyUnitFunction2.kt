package com.ralrazo.subtask.edit

/**
 * Separate no-op callback object, kept distinct from EmptyUnitFunction.
 */
object EmptyUnitFunction2 : () -> Unit {
    override fun invoke() {}
}
