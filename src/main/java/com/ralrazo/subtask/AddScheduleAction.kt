/*
 * Opens the schedule edit dialog for the day selected in the fragment's calendar view, stores it
 * on the fragment, and routes selections back through ScheduleSelectHandler.
 */
package com.ralrazo.subtask

import com.ralrazo.subtask.edit.ScheduleEditDialog
import com.lorverex.zahsjd.fdgha.oisuj.CalendarView as ScheduleCalendarView
import com.xd.calendar.seas.R

class AddScheduleAction(private val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        // The third argument tells the dialog whether the selected day is today.
        fragment.editDialog = ScheduleEditDialog(
            fragment.requireActivity(),
            (fragment.findCachedViewById(R.id.calendarView) as ScheduleCalendarView).selectedCalendar,
            (fragment.findCachedViewById(R.id.calendarView) as ScheduleCalendarView).selectedCalendar.isCurrentDay()
        )
        fragment.editDialog?.let {
            // Dialog style resource id
            it.setStyle(0, R.style.ScheduleEditTheme)
            it.setListener(ScheduleSelectHandler(fragment))
            // The !! throws if the fragment is no longer attached to an activity.
            it.show(fragment.activity!!.supportFragmentManager, "")
        }
    }
}
