package app.feature.calendar.alarm.schedule.model

import java.io.Serializable

/**
 * One reminder of a schedule: type 1 is none, 2 to 8 fire [amount] minutes before the start, and
 * from 9 on [amount] counts in [unit] (1 minutes, 2 hours, 3 days).
 */
data class Reminder(var type: Int, var amount: Int, var unit: Int = 0) : Serializable
