package com.ralrazo.subtask

import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.reflect.TypeToken

/**
 * Same type as ScheduleListTypeToken; both give Gson an identical List<Schedule> type.
 */
class ScheduleListTypeToken2 : TypeToken<List<Schedule>>()
