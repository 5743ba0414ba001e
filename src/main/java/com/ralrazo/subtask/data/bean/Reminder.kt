/*
 * A plain mutable holder for one icon cell, as IconAdapter binds it.
 */
package com.ralrazo.subtask.data.bean

/** One icon of the project icon grid: its index (1-18) and the colour it is drawn in (0 for none). */
class Reminder {
    var colorIndex = 0
    var iconIndex = 0
}
