package com.ralrazo.subtask

import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.reflect.TypeToken

/**
 * Same type as NoteListTypeToken; both give Gson an identical List<Schedule> type.
 */
class TodoListTypeToken : TypeToken<List<Schedule>>()
