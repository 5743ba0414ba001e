/*
 * Binds a grid of photo strings. The literal "add" marks a placeholder cell that shows an add
 * icon, and Glide loads any other string as an image. Taps on the photo and delete views are
 * reported through the base adapter's child-click mechanism. Each cell's width is recomputed from
 * the screen width on every bind.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R
import common.core.base.shared.util.BaseDialog

class PhotoGridAdapter (val mcontext: Context) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_photo_grid){

    init {
        addChildClickViewIds(R.id.iv_photo)
        addChildClickViewIds(R.id.ll_delete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val rootView = holder.getView<ConstraintLayout>(R.id.root)
        val layoutParams = rootView.layoutParams
        // five cells per row after a 70dp inset
        layoutParams.width = (mcontext.resources.displayMetrics.widthPixels - BaseDialog.dpToPx(mcontext,70f))/5
        // For example, on a 1080px-wide screen where dpToPx(70f) returns 210, each cell is (1080 -
        // 210) / 5 = 174px wide.
        rootView.layoutParams = layoutParams
        // The "add" cell sets its delete view to INVISIBLE rather than GONE, so the view keeps its
        // space and the cell layout stays the same.
        if (item == "add"){
            holder.setImageResource(R.id.iv_photo, R.mipmap.ic_add)
            holder.getView<ImageView>(R.id.ll_delete).visibility = View.INVISIBLE
        }else{
            Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
            holder.getView<ImageView>(R.id.ll_delete).visibility = View.VISIBLE
        }
        // Only the sixth cell (position 5) has its image removed. The else branch restores the
        // image on every other position because holders are reused.
        if (holder.adapterPosition == 5){
            holder.setGone(R.id.iv_photo,true)
        }else{
            holder.setVisible(R.id.iv_photo,true)
        }
    }
}
