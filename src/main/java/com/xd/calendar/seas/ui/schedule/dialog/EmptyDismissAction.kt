/*
 * A single shared stateless action whose invoke does nothing.
 */
package com.xd.calendar.seas.ui.schedule.dialog

object EmptyDismissAction : () -> Unit {
    override fun invoke() {}
}
