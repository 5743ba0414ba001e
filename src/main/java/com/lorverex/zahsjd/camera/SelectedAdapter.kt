/*
 * Loads each picked path's picture with Glide, centre-cropped. The delete button is registered as
 * a child-click view. The adapter's own child-click listener passes the row's position to the
 * OnDeleteListener that was set last.
 */
package com.lorverex.zahsjd.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R

/** The chooser's strip of picked pictures (file paths); each one's delete button reports its position. */
class SelectedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_selected_picture) {
    private var onDeleteListener: OnDeleteListener? = null

    init {
        addChildClickViewIds(R.id.iv_delete)
        // Until a listener is set, taps on delete do nothing.
        setOnItemChildClickListener { _, _, position -> onDeleteListener?.delete(position) }
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDeleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).centerCrop().into(holder.getView<ImageView>(R.id.iv_image))
    }

    interface OnDeleteListener {
        fun delete(position: Int)
    }
}
