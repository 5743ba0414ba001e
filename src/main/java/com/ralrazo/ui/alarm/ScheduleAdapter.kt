/*
 * Binds one schedule row per item with its start time, title, a reminder-count badge and an
 * optional end tag, plus connector lines that depend on the row's position. Today's date is read
 * once, when the adapter is built, and compared with each item's date. Tapping a row opens a
 * confirmation dialog whose confirm cancels that schedule's alarm.
 */
package com.ralrazo.ui.alarm

import android.app.Activity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.DecimalFormat

import app.feature.calendar.alarm.schedule.model.Schedule
import app.common.util.DefaultTimeProvider
import app.alarm.ConfirmDialog

import app.feature.calendar.alarm.AlarmScheduler as ReminderAlarmHelper

class ScheduleAdapter(val activity:Activity):BaseQuickAdapter<Schedule,BaseViewHolder>(R.layout.item_reminder){
    val twoDigitFormat = DecimalFormat("00")
    // today's year, month and day
    private var levels=DefaultTimeProvider.today()
    override fun convert(holder: BaseViewHolder, item: Schedule) {
        holder.setText(R.id.item_reminder_date,"${ item.hour}:${twoDigitFormat.format( item.minute)}")
        holder.setText(R.id.item_reminder_title,item.title)
        // The badge is hidden only when the list holds exactly one reminder of type 1, and any
        // other list shows its size.
        if(item.reminders?.size==1&&item.reminders!![0].type==1){
            holder.setVisible(R.id.week_reminder,false)
        }else{
            holder.setVisible(R.id.week_reminder,true)
            holder.setText(R.id.week_reminder,"${item.reminders?.size}个提醒")
        }

        // A schedule without an end keeps endYear 0 and shows no tag.
        if (item.endYear>0){
            holder.setVisible(R.id.tag,true)
            // Items dated today show the end time, such as "18:05结束", while items on other days
            // show their year-month-day instead.
            if (item.year==levels!![0]&&item.month==levels!![1]&&item.day==levels!![2]){
                holder.setText(R.id.tag,"${item.endHour}:${twoDigitFormat.format(item.endMinute)}结束")
            }else{
                holder.setText(R.id.tag,"${item.year}-${item.month}-${item.day}结束")
            }
        }else{
            holder.setVisible(R.id.tag,false)
        }
        // The first row hides its top line so the connector does not run above the list.
        if(holder.adapterPosition==0){
            holder.setVisible(R.id.top_line,false)
        }else{
            holder.setVisible(R.id.top_line,true)
        }
        // A list with a single row keeps its bottom line, because the last-row check also needs
        // more than one item.
        if(holder.adapterPosition==data.size-1&&data.size>1){
            holder.setVisible(R.id.bottom_line,false)
        }else{
            holder.setVisible(R.id.bottom_line,true)
        }
        holder.itemView.setOnClickListener { onItemClick(item,it) }
    }

    /**
     * The alarm is cancelled only on confirm, using the schedule captured when this row was bound.
     */
    private fun onItemClick(item: Schedule, view: View) {
         ConfirmDialog(activity).apply { listener = object : ConfirmDialog.Schedule { override fun confirm() =
            ReminderAlarmHelper.cancel(context,item)
         } }.show()
    }


}

/** The row adapter of a day group in the schedule list. */
typealias BirthdayItemAdapter = ScheduleAdapter
