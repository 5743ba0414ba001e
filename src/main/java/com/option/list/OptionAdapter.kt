/*
 * Binds a list of strings into option rows, each row's tv_option text set to its string.
 */
package com.option.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R

/** The rows of a bottom option list: one text each. */
class OptionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_option) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_option, item)
    }
}
