/*
 * Binds each icon cell by setting its drawable level to the icon index and tinting it by the
 * colour index.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.graphics.PorterDuff
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrazo.subtask.data.bean.Reminder
import com.xd.calendar.seas.R

/** The grid of project icons: each drawn in its colour (grey while it has none). */
class IconAdapter : BaseQuickAdapter<Reminder, BaseViewHolder>(R.layout.item_project_icon) {
    override fun convert(holder: BaseViewHolder, item: Reminder) {
        val icon: ImageView = holder.getView(R.id.iv_icon)
        icon.drawable.level = item.iconIndex
        val colors = context.resources.getIntArray(R.array.project_colors)
        // Colour index 0 uses the grey text colour. Otherwise index n picks entry n-1 of
        // project_colors, so 1 gives the first colour.
        icon.setColorFilter(if (item.colorIndex == 0) context.resources.getColor(R.color.text_999) else colors[item.colorIndex - 1], PorterDuff.Mode.SRC_IN)
    }
}
