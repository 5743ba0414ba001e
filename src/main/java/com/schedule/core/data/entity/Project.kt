/*
 * An immutable project value whose three fields are read only through the same-named accessor
 * functions.
 */
package com.schedule.core.data.entity

/** A project (tag) that a schedule can carry: its name, colour (1-18) and icon (1-18). */
class Reminder(private val label: String, private val colorIndex: Int, private val iconIndex: Int) {
    fun label() = label

    fun colorIndex() = colorIndex

    fun iconIndex() = iconIndex
}
