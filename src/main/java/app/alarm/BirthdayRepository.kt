/*
 * Keeps the saved birthdays as one JSON array string under a single settings key, read and written
 * whole with Gson. Each change loads the full list, edits it in memory and writes it back through
 * saveList, with entries matched by id.
 */
package app.alarm

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.feature.calendar.alarm.birthday.model.Birthday
import app.common.util.SettingsStore
import java.lang.reflect.Type

object BirthdayRepository {
    @JvmStatic
    fun getBirthdayList(): ArrayList<Birthday> {
        val json: String = SettingsStore.getString(SP_NAME)
        // A missing or empty stored value means no birthdays, so callers get a new empty list
        // instead of a parse.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<Birthday>>() {}.getType()
        return Gson().fromJson(json, type)
    }

    fun removeBirthday(item: Birthday) {
        val list: ArrayList<Birthday> = getBirthdayList()
        val iterator: MutableIterator<Birthday> = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        saveList(list)
    }

    fun getBirthdayById(id: Int): Birthday? {
        for (birthday: Birthday in getBirthdayList()) {
            if (birthday.id == id) {
                return birthday
            }
        }
        return null
    }

    /**
     * Insert-or-replace: same-id entries are dropped, then the item is appended, so ids [1, 2, 3]
     * plus id 2 save as [1, 3, 2].
     */
    fun addBirthday(item: Birthday) {
        val list: ArrayList<Birthday> = getBirthdayList()
        val iterator: MutableIterator<Birthday> = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        saveList(list)
    }

    fun saveList(list: List<Birthday?>) {
        if (list.isEmpty()) {
            SettingsStore.setString(SP_NAME, "")
            return
        }
        SettingsStore.setString(SP_NAME, Gson().toJson(list))
    }

    private const val SP_NAME: String = "ddnz_birthday"
}
