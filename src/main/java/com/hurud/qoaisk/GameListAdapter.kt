/*
 * Binds each string to the text view of Android's stock one-line list item. The adapter keeps no
 * other state.
 */
package com.hurud.qoaisk

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The almanac's list of games: one line of text a row. */
class GameListAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(android.R.id.text1, item)
    }
}
