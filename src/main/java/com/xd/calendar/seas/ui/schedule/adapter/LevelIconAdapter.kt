/*
 * Shows one alarm icon per month group, with its drawable level taken from the group, and a status
 * mark that only selected groups show.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R
import com.ralrazo.subtask.data.bean.MonthGroup

class LevelIconAdapter : BaseQuickAdapter<MonthGroup,BaseViewHolder>(
    R.layout.item_month_level){
    override fun convert(holder: BaseViewHolder, item: MonthGroup) {
        val mIvAlarm: ImageView = holder.getView(R.id.iv_alarm)
        mIvAlarm.drawable.level = item.level
        // Both branches set the status view, so a reused holder never keeps the previous group's
        // mark.
        if (item.isSelected){
            holder.setVisible(R.id.iv_status, true)
        }else{
            holder.setGone(R.id.iv_status,true)
        }
    }

}
