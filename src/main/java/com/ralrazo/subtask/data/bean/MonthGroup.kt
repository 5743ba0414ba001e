/*
 * Holds one colour cell's state; level and isSelected read the same two fields under other names.
 */
package com.ralrazo.subtask.data.bean

/** One colour of the project colour grid: its index (1-18, the level of the colour drawables) and whether it is checked. */
class MonthGroup {
    var colorIndex = 0
    var isCheck = false

    val level get() = colorIndex

    val isSelected get() = isCheck
}
