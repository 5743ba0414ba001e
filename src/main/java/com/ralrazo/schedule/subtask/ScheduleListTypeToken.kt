package com.ralrazo.schedule.subtask

import com.ralrazo.core.data.model.Schedule
import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps the List<Schedule> type at runtime for Gson.
 */
class ScheduleListTypeToken : TypeToken<List<Schedule>>()
