/*
 * Stores the wardrobe's lists in SettingsStore through Gson. getPaths decodes a category's JSON.
 * addPaths and removePath each read the list, change it and write the whole list back, so every
 * write replaces that category's key.
 */
package com.lorverex.zahsjd.camera

import app.common.util.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The wardrobe's pictures: for each category (0-5, in tab order) a JSON list of file paths under
 * one settings key; and the category the wardrobe shows, which new pictures are saved to.
 */
object WardrobeRepository {
    var category: Int
        get() = SettingsStore.getInt("wardrobe_category")
        set(value) = SettingsStore.putInt("wardrobe_category", value)

    fun getPaths(category: Int): List<String> {
        val json = SettingsStore.getString("wardrobe_$category")
        // When nothing is stored, an empty list is returned before Gson is called.
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    /** Adds the [paths] not yet in [category] at its end. */
    fun addPaths(category: Int, paths: List<String>) = save(category, (getPaths(category) + paths).distinct())

    /**
     * Kotlin's minus drops only the first match. addPaths keeps each list distinct, so that match
     * is the only one, and a path that is absent leaves the list unchanged.
     */
    fun removePath(category: Int, path: String) = save(category, getPaths(category) - path)

    private fun save(category: Int, paths: List<String>) =
        SettingsStore.setString("wardrobe_$category", Gson().toJson(paths))
}
