/*
 * Applies a chosen begin time to AddScheduleFragment when invoked as a no-argument function. It
 * stores the five values, rewrites the begin label, clears the end time if isMore is set, and then
 * resets the repeat settings.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.widget.TextView
import com.xd.calendar.seas.R

class BeginTimeUpdate(
    private val fragment: AddScheduleFragment,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val hour: Int,
    private val minute: Int,
    private val isMore: Boolean
) :
    () -> Unit {
    override fun invoke() {
        fragment.beginYear = year
        fragment.beginMonth = month
        fragment.beginDay = day
        fragment.beginHour = hour
        fragment.beginMinute = minute
        // Year, month, day and hour are shown unpadded, and the minute goes through the fragment's
        // twoDigitFormat.
        fragment.requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).text =
            "${fragment.beginYear}-${fragment.beginMonth}-${fragment.beginDay}  " +
            "${fragment.beginHour}:${fragment.twoDigitFormat.format(fragment.beginMinute)}"
        // All-zero end fields with an empty label are also what EndTimeUpdate writes when isOpen
        // is false.
        if (isMore) {
            fragment.endYear = 0
            fragment.endMonth = 0
            fragment.endDay = 0
            fragment.endHour = 0
            fragment.endMinute = 0
            fragment.requireView()
                .findViewById<TextView>(R.id.add_schedule_end_time_date).text = ""
        }
        fragment.resetRepeat()
        // This is read after resetRepeat, so it records the mode as left by that reset.
        fragment.repeatModeAtBegin = fragment.repeatMode
    }
}
