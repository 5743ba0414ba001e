/*
 * Shows each ImageBean as an item_image_bean row, loading its image with Glide and passing taps on
 * the row's overlay view to the optional clickListener.
 */
package com.lorverex.zahsjd.camera

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorverex.zahsjd.R

import com.common.util.ClickUtil

class ImageAdapter : BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_image_bean) {

    var clickListener: ((Int, ImageBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: ImageBean) {

        val image = holder.getView<ImageView>(R.id.iv_image)

        // The same bg_wait_batch image shows both while loading and on failure, so a failed load
        // looks like one still pending.
        Glide.with(context).load(item.imageUrl()).placeholder(R.mipmap.bg_wait_batch).error(R.mipmap.bg_wait_batch).centerCrop().into(image)
        val clickView = holder.getView<View>(R.id.view)
        // Reports the clicked item and its adapter position to clickListener
        ClickUtil.setOnClick(clickView) {
            // The position is read when the click happens, not at bind time. If no item is found
            // there, such as -1 after a removal, the click is dropped.
            clickListener?.invoke(holder.adapterPosition, getItemOrNull(holder.adapterPosition) ?: return@setOnClick)
        }
    }
}
