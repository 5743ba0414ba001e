/*
 * Wraps one private preferences file behind string, number and flag getters and setters.
 * ScheduleRepository stores its JSON here, and the top-level remember and set pass numbers
 * straight through.
 */
package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.core.base.App

/** The app's settings, kept in one SharedPreferences file. */
object SettingsStore {
    /**
     * The file is looked up on each access, so App.CONTEXT must be set before the first call.
     */
    private val prefs: SharedPreferences
        get() = App.CONTEXT.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    fun setString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** Forgets every setting and every stored list. */
    fun clear() = prefs.edit().clear().apply()

    /** For callers that reach the store as an instance. */
    fun getInstance() = this

    fun get(key: String, default: Int): Int = prefs.getInt(key, default)

    fun put(key: String, value: Int) = putInt(key, value)
}

/** The stored number under [key], 0 when none was stored. */
fun remember(key: String): Int = SettingsStore.getInt(key)

fun set(key: String, value: Int) = SettingsStore.putInt(key, value)
