/*
 * Stores commemoration days as a single JSON array string under one settings key, using Gson both
 * ways. Every add or remove reads the whole list, changes it in memory and rewrites it through
 * saveList, matching entries by id.
 */
package app.alarm

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.feature.calendar.alarm.commemoration.model.CommemorationDay
import app.common.util.SettingsStore
import java.lang.reflect.Type

object CommemorationDayRepository {
    @JvmStatic
    fun getCommemorationDayList(): ArrayList<CommemorationDay> {
        val json: String = SettingsStore.getString(SP_NAME)
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<CommemorationDay>>() {}.getType()
        return Gson().fromJson(json, type)
    }

    /**
     * Removes every entry whose id equals the item's, then saves the list even if nothing matched.
     */
    fun removeCommemorationDay(item: CommemorationDay) {
        val list: ArrayList<CommemorationDay> = getCommemorationDayList()
        val iterator: MutableIterator<CommemorationDay> = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        saveList(list)
    }

    /**
     * Parses the whole stored list on each call and returns the first match by id, or null when
     * none exists.
     */
    fun getCommemorationDayById(id: Int): CommemorationDay? {
        for (commemoryDay: CommemorationDay in getCommemorationDayList()) {
            if (commemoryDay.id == id) {
                return commemoryDay
            }
        }
        return null
    }

    fun addCommemorationDay(item: CommemorationDay) {
        val list: ArrayList<CommemorationDay> = getCommemorationDayList()
        val iterator: MutableIterator<CommemorationDay> = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        saveList(list)
    }

    /**
     * An empty list is saved as an empty string, which getCommemorationDayList reads back as an
     * empty list.
     */
    fun saveList(list: List<CommemorationDay?>) {
        if (list.isEmpty()) {
            SettingsStore.setString(SP_NAME, "")
            return
        }
        SettingsStore.setString(SP_NAME, Gson().toJson(list))
    }

    private const val SP_NAME: String = "ddnz_commemorationDay"
}
