/*
 * Binds each Subtask into an item_task_list row and shows its title. When type is 0 the icon is
 * hidden and no other styling is applied. For any other type, the icon, strike-through and
 * anti-aliasing follow isCompleted, and the text and background colours follow the "isNight" flag
 * in SettingsStore. Taps on ll_delete and iv_image are reported as child clicks to whoever listens
 * to the adapter.
 */
package com.ralrazo.subtask.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R
import com.schedule.core.data.entity.Subtask
import app.common.util.SettingsStore

class TaskListAdapter(private var mContext: Context, var type: Int) :
    BaseQuickAdapter<Subtask, BaseViewHolder>(R.layout.item_task_list) {

    init {
        //添加需要响应点击的控件
        addChildClickViewIds(R.id.ll_delete, R.id.iv_image);
    }


    override fun convert(holder: BaseViewHolder, item: Subtask) {
        holder.setText(R.id.tv_content, item.title)
        if (type == 0) {
            holder.setGone(R.id.iv_image, true)
        } else {
            holder.setVisible(R.id.iv_image, true)
            if (item.isCompleted) {
                holder.setImageResource(R.id.iv_image, R.mipmap.ic_task_done)
                // The flag is OR-ed in, so the TextView's other paint flags are kept.
                holder.getView<TextView>(R.id.tv_content).paintFlags = holder.getView<TextView>(R.id.tv_content).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //中画线
                holder.getView<TextView>(R.id.tv_content).paint.isAntiAlias = true//抗锯齿

            } else {
                // Clears strike-through left on a recycled holder from a completed row.
                holder.getView<TextView>(R.id.tv_content).paintFlags = holder.getView<TextView>(R.id.tv_content).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() //去掉中画线
                holder.getView<TextView>(R.id.tv_content).paint.isAntiAlias = false//抗锯齿
                holder.setImageResource(R.id.iv_image, R.mipmap.ic_task_undone)
            }
            // The setting is read on every bind, so a theme change shows only on rows that bind
            // again.
            if (!SettingsStore.getBoolean("isNight", false)) {
                holder.setTextColor(
                    R.id.tv_content,
                    mContext.resources.getColor(R.color.text_333)
                )
                holder.setBackgroundColor(
                    R.id.ll_content,
                    mContext.resources.getColor(R.color.day_item_bg)
                )

            } else {
                holder.setTextColor(
                    R.id.tv_content,
                    mContext.resources.getColor(R.color.night_text)
                )
                holder.setBackgroundColor(
                    R.id.ll_content,
                    mContext.resources.getColor(R.color.night_item_bg)
                )

            }
        }

    }


    /**
     * position must be a valid index into data, or this throws IndexOutOfBoundsException; only
     * that row is redrawn.
     */
    fun setChecked(position: Int, isChecked: Boolean) {
        data[position].isChecked = isChecked
        notifyItemChanged(position)
    }

}
