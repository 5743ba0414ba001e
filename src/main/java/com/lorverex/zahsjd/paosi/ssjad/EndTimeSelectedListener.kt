/*
 * Takes an end date and time from DateTimePickerDialog and passes them with isOpen to an
 * EndTimeUpdate, which is run through ViewContainerLoader.runAfterAd. The more flag is not
 * forwarded.
 */
package com.lorverex.zahsjd.paosi.ssjad

import app.alarm.DateTimePickerDialog
import app.ad.common.ViewContainerLoader

class EndTimeSelectedListener(private val fragment: AddScheduleFragment) :
    DateTimePickerDialog.Schedule {
    override fun onDateTimeSet(
        isOpen: Boolean,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        more: Boolean
    ) {
        ViewContainerLoader.runAfterAd(
            fragment.requireActivity(),
            EndTimeUpdate(
                isOpen,
                fragment,
                year,
                month,
                day,
                hour,
                minute
            )
        )
    }
}
