/*
 * Callback that switches the wardrobe list to tab index 1. It swaps in that tab's items, shows
 * only the xiazhuang indicator among the six, then refreshes the tabs.
 */
package com.lorverex.zahsjd.camera

import android.view.View
import android.widget.ImageView
import com.xd.calendar.seas.R

class WardrobeXiazhuangTab(private val fragment: WardrobeFragment) : () -> Unit {
    override fun invoke() {
        // When getAdapter returns null the list is left unchanged, yet the indicators and
        // updateTabs still run.
        fragment.getAdapter()?.setList(fragment.getTabItems(1))
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.VISIBLE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
        fragment.updateTabs()
    }
}
