/*
 * Reads and writes the project list as one JSON string under a single settings key, decoding it
 * with Gson and an anonymous TypeToken.
 */
package com.schedule.core.data.db

import app.common.util.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.schedule.core.data.entity.Reminder

/** The projects made in the schedule editor, as one JSON list in the settings. */
object Reminders {
    /**
     * getAll and add share this key. Because add rewrites the whole list, adding a new A when A
     * and B are stored leaves B then A.
     */
    private const val KEY = "schedule_projects"

    /**
     * An empty stored string gives null rather than an empty list.
     */
    fun getAll(): List<Reminder>? = SettingsStore.getString(KEY).takeIf { it.isNotEmpty() }
        ?.let { Gson().fromJson(it, object : TypeToken<List<Reminder>>() {}.type) }

    /** Stores [project], replacing a stored one of the same name. */
    fun add(project: Reminder) =
        SettingsStore.setString(KEY, Gson().toJson(getAll().orEmpty().filter { it.label() != project.label() } + project))
}
