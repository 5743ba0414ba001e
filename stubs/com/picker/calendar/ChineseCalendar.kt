package com.picker.calendar

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Stand-in for the lunar date class of the lunar/Gregorian date picker library: the day of
 * [calendar], handed to [CalendarPickerView] to open it on that day in lunar mode. Its fields stay
 * Gregorian; the picker converts to the lunar calendar.
 */
class ChineseCalendar(calendar: Calendar) : GregorianCalendar() {
    init {
        timeInMillis = calendar.timeInMillis
    }
}
