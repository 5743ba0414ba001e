/*
 * Gson type token for deserializing a list of Schedule objects.
 */
package com.ralrazo.subtask

import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.reflect.TypeToken

class NoteListTypeToken : TypeToken<List<Schedule>>()
