package app.schedule.core.data.db

/** The home helpers' name for the one schedule model. */
typealias ScheduleDaoBean = app.feature.calendar.alarm.schedule.model.Schedule
