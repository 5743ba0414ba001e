/*
 * Carries the generic List<String> type to Gson despite erasure.
 */
package com.ralrazo.schedule.subtask

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
