/*
 * Shows month groups, each row with its title and a nested list of that group's schedules, which
 * are ordered by hour and minute on every bind.
 */
package com.ralrazo.ui.alarm

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.base.schedule.entity.app.MonthGroup
import app.feature.calendar.alarm.schedule.model.Schedule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat

class BirthdayGroupAdapter(val activity: Activity) :
    BaseQuickAdapter<MonthGroup, BaseViewHolder>(R.layout.item_birthday_group) {

    private val timeFormat = SimpleDateFormat("HH:mm")
    /**
     * Holds only the adapter made by the most recent bind, not one per row.
     */
    var itemAdapter: BirthdayItemAdapter?= null

    override fun convert(holder: BaseViewHolder, item: MonthGroup) {
        holder.setText(R.id.tv_month_title, item.title)

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerViewItems)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A new item adapter is built for each bind rather than reused.
        itemAdapter = BirthdayItemAdapter(activity)
        recyclerView.adapter = itemAdapter

        // 按时间排序
        val list = item.schedules
        // Reorders item.schedules in place, so the group's own list stays sorted after binding.
        list.sortWith { a, b ->
            compareByTime(a, b)
        }

        itemAdapter?.setList(list)
    }

    private fun compareByTime(a: Schedule?, b: Schedule?): Int {
        // Hour and minute parse to times on the same base day, so "9:5" becomes 09:05 and sorts
        // before "10:0". A null schedule throws here.
        val timeA = timeFormat.parse("${a?.hour}:${a!!.minute}")
        val timeB = timeFormat.parse("${b?.hour}:${b!!.minute}")
        return timeA.compareTo(timeB)
    }
}
