/*
 * Runs the wardrobe screen: six tabs, each reached through its indicator view, over a three-column
 * grid. The shown tab is whichever indicator is visible. showTab fills the grid for an index and
 * makes only that indicator visible. updateTabs then stores that index as WardrobeRepository's
 * category and marks its tab selected. reload, the remove badge and the add flow all work on the
 * stored category, so they follow the tab shown last.
 */
package com.lorverex.zahsjd.camera

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.util.ClickUtil
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.xd.calendar.seas.R

/**
 * The wardrobe tab: six category tabs over a grid of the shown category's pictures; the add button
 * opens the picture chooser, whose pictures the preview saves to the shown category.
 */
class WardrobeFragment : BaseFragment() {
    /**
     * Indicator ids in tab order. An index into this array is also a category index in the
     * repository.
     */
    private val indicatorIds = intArrayOf(
        R.id.iv_wardrobe_shangyi, R.id.iv_wardrobe_xiazhuang, R.id.iv_wardrobe_taozhuang,
        R.id.iv_wardrobe_waitao, R.id.iv_wardrobe_peishi, R.id.iv_wardrobe_xiezi
    )
    private var adapter: WardrobeItemAdapter? = null

    override fun getLayoutId() = R.layout.fragment_wardrobe

    override fun initViews() {
        adapter = WardrobeItemAdapter(mutableListOf())
        // The badge takes the picture out of its category.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_wardrobe_item_check) {
                // Removes the path from the stored list and then reloads, so the grid always shows
                // the stored state rather than an in-memory edit.
                WardrobeRepository.removePath(WardrobeRepository.category, (adapter.getItem(position) as ImageItem).imagePath)
                reload()
            }
        }
        val grid = requireView().findViewById<RecyclerView>(R.id.rv_wardrobe)
        grid.layoutManager = GridLayoutManager(requireContext(), 3)
        grid.adapter = adapter
        // The first three entries are callable tab objects and the last three are lambdas that
        // call showTab directly. Every entry is invoked with no arguments.
        val tabs = listOf(WardrobeShangyiTab(this), WardrobeXiazhuangTab(this), WardrobeTaozhuangTab(this),
            { showTab(3) }, { showTab(4) }, { showTab(5) })
        // Each tab is the indicator's parent, which holds the tab's label too.
        indicatorIds.forEachIndexed { i, id ->
            (requireView().findViewById<View>(id).parent as View).setOnClickListener { tabs[i]() }
        }
        ClickUtil.setOnClick(requireView().findViewById(R.id.iv_wardrobe_add)) {
            val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            // A new callable is built on each tap and invoked at once. Which one runs depends only
            // on whether read-storage permission is already granted.
            if (granted == PackageManager.PERMISSION_GRANTED) WardrobeStartAction(this)() else WardrobeOpenCheck(this)()
        }
        // Opens on the last stored category, so the wardrobe shows the tab that was left.
        showTab(WardrobeRepository.category)
    }

    override fun onResume() {
        super.onResume()
        WardrobeReload(this)()
    }

    fun getAdapter(): BaseQuickAdapter<ImageItem, *>? = adapter

    fun getTabItems(index: Int): Collection<ImageItem> =
        WardrobeRepository.getPaths(index).map { ImageItem(it, WardrobeItemAdapter.TYPE_IMAGE) }

    /** Shows the saved pictures of the shown category. */
    fun reload() {
        adapter?.setList(getTabItems(WardrobeRepository.category))
    }

    /** Takes the tab whose indicator shows as the shown category, and marks that tab selected. */
    fun updateTabs() {
        val indicators = indicatorIds.map { requireView().findViewById<View>(it) }
        // indexOfFirst gives -1 when no indicator is visible. showTab makes exactly one visible
        // for an index from 0 to 5.
        WardrobeRepository.category = indicators.indexOfFirst { it.visibility == View.VISIBLE }
        indicators.forEach { (it.parent as View).isSelected = it.visibility == View.VISIBLE }
    }

    private fun showTab(index: Int) {
        adapter?.setList(getTabItems(index))
        indicatorIds.forEachIndexed { i, id ->
            requireView().findViewById<View>(id).visibility = if (i == index) View.VISIBLE else View.GONE
        }
        updateTabs()
    }
}
