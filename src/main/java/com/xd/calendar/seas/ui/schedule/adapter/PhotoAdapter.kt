/*
 * Binds picker photos by path with Glide and shows each check box only while choosing is on. Check
 * box taps are reported through setOnChildClick, and toggleChoose flips one photo's state.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrazo.subtask.model.FileItem
import com.xd.calendar.seas.R

/** The album grid of the photo picker: each photo with its check box. */
class PhotoAdapter(private val mcontext: Context) : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_photo_album) {
    init {
        // Registering iv_select is what makes its taps reach the child click listener.
        addChildClickViewIds(R.id.iv_select)
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        Glide.with(mcontext).load(item.path).into(holder.getView(R.id.iv_photo))
        // The check box is hidden while isShowChoose is false, but its image is still set below.
        holder.setGone(R.id.iv_select, !item.isShowChoose)
        holder.setImageResource(R.id.iv_select, if (item.isChoose) R.mipmap.ic_photo_checked else R.mipmap.ic_photo_unchecked)
    }

    fun setOnChildClick(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) =
        setOnItemChildClickListener { adapter, view, position -> listener(adapter, view, position) }

    /** Checks or unchecks the photo at [position]. */
    fun toggleChoose(position: Int) {
        data[position].isChoose = !data[position].isChoose
        // Only that row is rebound, so the rest of the grid keeps its images.
        notifyItemChanged(position)
    }

    /**
     * Replaces the grid's data with the given list and refreshes the whole grid.
     */
    fun setPhotoList(list: MutableList<FileItem>) = setList(list)
}
