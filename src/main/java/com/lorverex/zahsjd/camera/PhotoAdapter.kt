/*
 * Maps each item type to its layout and registers the pick button and the picture as child-click
 * targets, so the host's child-click listener receives their taps. Binding fills in only the
 * picture tiles.
 */
package com.lorverex.zahsjd.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R

/** The chooser's grid: the camera tile (type 4), then the pictures (type 1), each with its pick button. */
class PhotoAdapter(data: MutableList<ImageItem>) : BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.item_photo)
        addItemType(4, R.layout.item_photo_camera)
        addChildClickViewIds(R.id.ib_light, R.id.pic)
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        // The camera tile has nothing to bind, so every type other than 1 returns here.
        if (holder.itemViewType != 1) return
        Glide.with(context).load(item.getPath()).centerCrop().into(holder.getView<ImageView>(R.id.iv_image))
        holder.getView<ImageView>(R.id.ib_light).isSelected = item.isChecked
    }
}
