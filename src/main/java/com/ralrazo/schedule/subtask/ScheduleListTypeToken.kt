package com.ralrazo.schedule.subtask

import com.schedule.core.data.entity.Subtask as Schedule
import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps the List<Schedule> type at runtime for Gson.
 */
class ScheduleListTypeToken : TypeToken<List<Schedule>>()
