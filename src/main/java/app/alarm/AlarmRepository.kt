/*
 * Stores every alarm as one Gson JSON list under a single SettingsStore key. Each method reloads
 * and parses the whole list, so edits to a returned Alarm persist only when passed to updateAlarm,
 * which rewrites the full list.
 */
package app.alarm

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.common.util.SettingsStore

object AlarmRepository {

    @JvmStatic
    fun loadAlarms(): ArrayList<Alarm> {
        val data = SettingsStore.getString("ddnz_alarm")
        // An empty stored string means no alarms and yields a new empty list without calling Gson.
        return if (TextUtils.isEmpty(data)) ArrayList()
        else Gson().fromJson(data, object : TypeToken<List<Alarm>>() {}.type)
    }

    fun saveAlarms(list: List<Alarm>) {
        when {
            // An empty list is stored as an empty string rather than a JSON array, which
            // loadAlarms reads back as empty.
            list.isEmpty() -> SettingsStore.setString("ddnz_alarm", "")
            else -> SettingsStore.setString("ddnz_alarm", Gson().toJson(list))
        }
    }

    // Copies the fields of the given alarm onto the stored alarm with the same id
    fun updateAlarm(item: Alarm) {
        val alarms = loadAlarms()
        // Every alarm with a matching id is overwritten, so duplicate ids all change; the id
        // itself is never copied, and with no match the list is saved unchanged.
        for (alarm in alarms) {
            if (alarm.id == item.id) {
                alarm.label = item.label
                alarm.time = item.time
                alarm.repeat = item.repeat
                alarm.enabled = item.enabled
                alarm.vibrate = item.vibrate
                alarm.sound = item.sound
                alarm.ring = item.ring
                alarm.snooze = item.snooze
            }
        }
        saveAlarms(alarms)
    }

    fun findAlarmById(i: Int): Alarm? {
        val alarms = loadAlarms()
        for (alarm in alarms) {
            // Returns the first match from a freshly parsed list.
            if (alarm.id == i) {
                return alarm
            }
        }
        return null
    }
}
