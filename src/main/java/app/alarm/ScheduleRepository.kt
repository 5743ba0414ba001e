/*
 * Keeps every schedule in one JSON string in SettingsStore. getAllSchedules parses it into a fresh
 * list, and insert, update and delete each load that list, change it and write all of it back
 * through saveList. Lookups such as getScheduleById and queryByTime filter a freshly parsed list,
 * so changes to a returned object are not stored until it is passed back in.
 */
package app.alarm

import android.text.TextUtils
import app.common.util.SettingsStore
import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Schedules live as one JSON array under one settings key, like birthdays and commemoration days;
 * every change reads and rewrites the whole list.
 */
object ScheduleRepository {
    private const val SP_NAME: String = "ddnz_schedule"

    fun getAllSchedules(): ArrayList<Schedule> {
        val json = SettingsStore.getString(SP_NAME)
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // The TypeToken carries the element type, so Gson builds Schedule objects rather than
        // maps.
        return Gson().fromJson(json, object : TypeToken<List<Schedule>>() {}.type)
    }

    fun getScheduleById(id: Int): Schedule? = getAllSchedules().firstOrNull { it.id == id }

    /** The schedules that overlap the days from the one at [startDayTime] to the one at [endDayTime]. */
    fun queryByTime(startDayTime: Long, endDayTime: Long): List<Schedule> =
        getAllSchedules().filter { it.startTime < endDayTime + 24 * 60 * 60 * 1000L && it.endTime >= startDayTime }

    /** Stores a new schedule; one without an id gets the next free one. */
    fun insert(schedule: Schedule) {
        val list = getAllSchedules()
        // With stored ids 1 and 4 a new schedule gets 5; with none stored it gets 1.
        if (schedule.id == 0) schedule.id = (list.maxOfOrNull { it.id } ?: 0) + 1
        // Drops any stored schedule with the same id, so inserting a known id replaces that
        // schedule and moves it to the end.
        list.removeAll { it.id == schedule.id }
        list.add(schedule)
        saveList(list)
    }

    /** Replaces the stored schedule with the same id, keeping its place in the list. */
    fun update(schedule: Schedule) {
        val list = getAllSchedules()
        val index = list.indexOfFirst { it.id == schedule.id }
        if (index >= 0) list[index] = schedule else list.add(schedule)
        saveList(list)
    }

    fun delete(schedule: Schedule) {
        val list = getAllSchedules()
        list.removeAll { it.id == schedule.id }
        saveList(list)
    }

    /**
     * An empty list is stored as an empty string, which getAllSchedules reads back as an empty
     * list.
     */
    private fun saveList(list: List<Schedule>) =
        SettingsStore.setString(SP_NAME, if (list.isEmpty()) "" else Gson().toJson(list))
}
