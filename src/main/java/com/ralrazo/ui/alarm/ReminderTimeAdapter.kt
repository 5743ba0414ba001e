/*
 * Renders the reminders of one event, each with its label and the date and time it fires. The
 * event time is stored by setReminderTime and shared by every row. For each row, convert picks a
 * label by the reminder's type and shifts the event time back by that type's offset through
 * DateFormatUtils.shiftedDate. It then reads the result from one reused Calendar and prints it as
 * year-month-day hour:minute. setReminderTime has to run before rows bind, since the fields start
 * at 0.
 */
package com.ralrazo.ui.alarm

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.DecimalFormat
import java.util.Calendar

import app.feature.calendar.alarm.schedule.model.Reminder
import app.common.util.DateFormatUtils

class ReminderTimeAdapter : BaseQuickAdapter<Reminder, BaseViewHolder>(R.layout.item_reminder_time){
    private var year:Int=0
    private var month:Int=0
    private var day:Int=0
    private var hour:Int=0
    private var minute:Int=0
     /**
      * Pads minutes to two digits, so minute 5 prints as "05", while hours stay unpadded.
      */
     val twoDigitFormat = DecimalFormat("00")
     /**
      * One Calendar serves all rows, and each branch assigns its time before reading any field, so
      * nothing carries over from the previous row.
      */
     val calendar= Calendar.getInstance()
    /**
     * Stores the event time that every later convert call reads, and rows already bound keep their
     * text until they are bound again.
     */
    fun setReminderTime(year:Int,month:Int,day:Int,hour:Int,minute:Int){
        this.year=year
        this.month=month
        this.day=day
        this.hour=hour
        this.minute=minute
    }
    override fun convert(holder: BaseViewHolder, item: Reminder) {
        // Types 3 to 8 pass fixed negative offsets in seconds that match their titles, such as
        // -1800 for 30 minutes and -86400 for one day. Type 2 shows the stored time unshifted, and
        // any other type sets no text on the row.
        when(item.type){
            2->{
                holder.setText(R.id.item_reminder_time_title,"正点提醒:")
                // The month is printed as stored, while the shifted branches add 1 to
                // Calendar.MONTH because Calendar counts months from 0.
                holder.setText(R.id.item_reminder_time_data,"${year}-${month}-${day}  ${hour}:${twoDigitFormat.format(minute)}")
            }
            3->{
                holder.setText(R.id.item_reminder_time_title,"5分钟前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day}  ${hour}:${minute}",-300)
                calendar.time=date
                // An event at 9:02 with type 3 comes back as 8:57, and an event at 9:03 prints as
                // 8:58 with the minute padded.
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            4->{
                holder.setText(R.id.item_reminder_time_title,"10分钟前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-600)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            5->{
                holder.setText(R.id.item_reminder_time_title,"30分钟前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-1800)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            6->{
                holder.setText(R.id.item_reminder_time_title,"1小时前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-3600)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            7->{
                holder.setText(R.id.item_reminder_time_title,"1天前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-60*60*24)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            8->{
                holder.setText(R.id.item_reminder_time_title,"3天前提醒:")
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-60*60*24*3)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
            9->{
                // custom reminder: amount counted in minutes, hours or days
                var min=0
                // Converts the amount to minutes, where unit 1 is minutes, 2 is hours and 3 is
                // days, so amount 2 with unit 2 gives 120. Any other unit leaves min at 0 and the
                // title unset.
                when(item.unit){
                    1->{
                        min=item.amount*1
                        holder.setText(R.id.item_reminder_time_title,"${item.amount}分钟前提醒")
                    }
                    2->{
                        min=item.amount*60
                        holder.setText(R.id.item_reminder_time_title,"${item.amount}小时前提醒")
                    }
                    3->{
                        min=item.amount*60*24
                        holder.setText(R.id.item_reminder_time_title,"${item.amount}天前提醒")
                    }
                }
                // Minutes times 60 gives the negative offset in seconds, so 120 minutes becomes
                // -7200, and a min of 0 shows the stored time unchanged.
                val date = DateFormatUtils.shiftedDate("${year}-${month}-${day} ${hour}:${minute}",-min*60)
                calendar.time=date
                holder.setText(R.id.item_reminder_time_data,"${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)}  ${calendar.get(Calendar.HOUR_OF_DAY)}:${twoDigitFormat.format(calendar.get(Calendar.MINUTE))}")
            }
        }
    }


}
