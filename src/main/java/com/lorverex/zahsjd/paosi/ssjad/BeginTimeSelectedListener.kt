/*
 * Takes a begin date and time from DateTimePickerDialog and does not apply it itself: it wraps the
 * values and isMore in a BeginTimeUpdate and passes that to ViewContainerLoader.runAfterAd with
 * the fragment's activity.
 */
package com.lorverex.zahsjd.paosi.ssjad

import app.alarm.DateTimePickerDialog
import app.ad.common.ViewContainerLoader

class BeginTimeSelectedListener(private val fragment: AddScheduleFragment) :
    DateTimePickerDialog.Schedule {
    override fun onDateTimeSet(
        isOpen: Boolean,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        isMore: Boolean
    ) {
        ViewContainerLoader.runAfterAd(
            fragment.requireActivity(),
            BeginTimeUpdate(
                fragment,
                year,
                month,
                day,
                hour,
                minute,
                isMore
            )
        )
    }
}
