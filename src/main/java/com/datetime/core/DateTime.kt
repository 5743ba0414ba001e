/*
 * parse() splits the text on hyphens into ints. A part that is not a number throws there, and a
 * missing part throws in its getter.
 */
package com.datetime.core

/** A date read from "yyyy-MM-dd" text. */
class DateTime private constructor(private val fields: List<Int>) {
    companion object {
        fun parse(text: String) = DateTime(text.split("-").map { it.toInt() })
    }

    fun year() = fields[0]

    /** The month, 1-12. */
    fun month() = fields[1]

    fun day() = fields[2]
}
