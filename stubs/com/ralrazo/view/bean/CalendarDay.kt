// Stand-in for the day of the almanac's month-calendar library (com.ralrazo.view.bean.CalendarDay), which no registry serves.
package com.ralrazo.view.bean

/** A day of the calendar: year, month 1-12 and day. */
class CalendarDay(val year: Int, val month: Int, val day: Int) {
    fun toArray() = intArrayOf(year, month, day)
}
