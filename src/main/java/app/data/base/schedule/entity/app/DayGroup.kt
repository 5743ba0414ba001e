/*
 * Groups schedules under one day's heading; its date text uses the same form that
 * Schedule.setStartTime builds.
 */
package app.data.base.schedule.entity.app

import app.feature.calendar.alarm.schedule.model.Schedule

/** The schedules of one day in the schedule list; [date] is that day as "yyyy年MM月dd日" and is the group's [title]. */
class MonthGroup(val date: String, val schedules: ArrayList<Schedule>) {
    val title get() = date
}
