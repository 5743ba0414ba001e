/*
 * Applies an end time to AddScheduleFragment when invoked. If isOpen is true, it stores the five
 * values and shows them in the end label. Otherwise it zeroes them and blanks the label.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.widget.TextView
import com.xd.calendar.seas.R

class EndTimeUpdate(
    private val isOpen: Boolean,
    private val fragment: AddScheduleFragment,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val hour: Int,
    private val minute: Int
) :
    () -> Unit {
    override fun invoke() {
        if (isOpen) {
            fragment.endYear = year
            fragment.endMonth = month
            fragment.endDay = day
            fragment.endHour = hour
            fragment.endMinute = minute
            // This uses the same layout as the begin label: year, month, day and hour unpadded,
            // and the minute through twoDigitFormat.
            fragment.requireView().findViewById<TextView>(R.id.add_schedule_end_time_date).text =
                "${fragment.endYear}-${fragment.endMonth}-${fragment.endDay}  " +
                "${fragment.endHour}:${fragment.twoDigitFormat.format(fragment.endMinute)}"
        } else {
            // These zeros and the empty label match what BeginTimeUpdate writes when isMore is
            // set.
            fragment.endYear = 0
            fragment.endMonth = 0
            fragment.endDay = 0
            fragment.endHour = 0
            fragment.endMinute = 0
            fragment.requireView().findViewById<TextView>(R.id.add_schedule_end_time_date).text = ""
        }
    }
}
