package com.ralrazo.schedule.subtask

import com.schedule.core.data.entity.Subtask
import com.google.gson.reflect.TypeToken

/**
 * Subclass keeps the List<Subtask> type at runtime for Gson.
 */
class SubtaskListTypeToken : TypeToken<List<Subtask>>()
