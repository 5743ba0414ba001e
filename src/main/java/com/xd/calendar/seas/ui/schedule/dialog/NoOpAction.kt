/*
 * A single shared function object that does nothing, usable wherever a () -> Unit is expected.
 */
package com.xd.calendar.seas.ui.schedule.dialog

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
