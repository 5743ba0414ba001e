/*
 * Previews pictures and saves them. initView reads the path list from the intent and shows it in a
 * three-column grid through ImageAdapter. It labels the save button with the string-array entry
 * for the category that WardrobeRepository holds. A save appends the paths to that category and
 * finishes the activity.
 */
package com.lorverex.zahsjd.camera

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.util.ClickUtil
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

/** Shows the pictures it is given ("imageUriList", file paths) and saves them to the wardrobe's shown category. */
class PreviewActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_preview

    override fun initView(savedInstanceState: Bundle?) {
        // With no extra the grid is empty, and a save then adds nothing to the category.
        val paths = intent.getStringArrayListExtra("imageUriList") ?: arrayListOf()
        val adapter = ImageAdapter()
        adapter.setList(paths.map { ImageBean(it) })
        val grid = findViewById<RecyclerView>(R.id.rv_preview)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        // The category is read once, so the label and the save always use the same index.
        val category = WardrobeRepository.category
        val save = findViewById<TextView>(R.id.tv_preview_save)
        save.text = getString(R.string.wardrobe_save_to, resources.getStringArray(R.array.wardrobe_categories)[category])
        findViewById<View>(R.id.tv_preview_back).setOnClickListener { finish() }
        ClickUtil.setOnClick(save) {
            WardrobeRepository.addPaths(category, paths)
            finish()
        }
    }
}
