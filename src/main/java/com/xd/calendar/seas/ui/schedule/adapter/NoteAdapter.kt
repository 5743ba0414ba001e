/*
 * Binds each schedule into a home list row, formatting its times by the all-day flag. Taps on the
 * done icon reach the item child click listener set by the owner.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.app.Activity
import android.graphics.Paint
import android.widget.TextView
import app.feature.calendar.alarm.schedule.model.Schedule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.calendar.seas.R
import java.text.SimpleDateFormat

/** A day's schedules on the home screen: title, time and a done toggle (child iv_done); done ones are struck through. */
class NoteAdapter(activity: Activity) : BaseQuickAdapter<Schedule, BaseViewHolder>(R.layout.item_note) {
    init {
        addChildClickViewIds(R.id.iv_done)
    }

    override fun convert(holder: BaseViewHolder, item: Schedule) {
        // All-day schedules drop the clock time, so a row shows 03-05 instead of 03-05 09:30.
        val format = SimpleDateFormat(if (item.isAllDay) "MM-dd" else "MM-dd HH:mm")
        holder.setText(R.id.tv_note_title, item.title)
        // All-day rows get a prefix before the start, and start and end are always joined by a
        // spaced dash.
        holder.setText(R.id.tv_note_time, (if (item.isAllDay) "全天 " else "") + format.format(item.startTime) + " - " + format.format(item.endTime))
        holder.setImageResource(R.id.iv_done, if (item.isDone) R.mipmap.ic_task_done else R.mipmap.ic_task_undone)
        val title = holder.getView<TextView>(R.id.tv_note_title)
        // The flag is set or cleared on every bind because recycled rows keep the previous item's
        // paint flags.
        title.paintFlags = if (item.isDone) title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
