/*
 * Binds schedule items into swipeable rows. Each row's SwipeRevealLayout is registered with one
 * shared ViewBinderHelper under the item id, so the open or closed state follows the item rather
 * than the reused holder. The alarm and repeat icons are level-list drawables set from the
 * extension properties at the end of the file. Taps on the status and delete views go out as child
 * clicks.
 */
package com.xd.calendar.seas.ui.schedule.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xd.calendar.seas.R
import app.feature.calendar.alarm.schedule.model.Schedule as Reminder
import com.chauthai.swipereveallayout.ViewBinderHelper

class ReminderAdapter : BaseQuickAdapter<Reminder,BaseViewHolder>(
    R.layout.item_reminder){
    /**
     * This field is dereferenced with !! in init and in convert, so assigning null makes the next
     * bind throw.
     */
    var swipeHelper: ViewBinderHelper? = ViewBinderHelper()
    init {
        addChildClickViewIds(R.id.iv_status)
        addChildClickViewIds(R.id.iv_delete)
        swipeHelper!!.setSwipeEnabled(true)
    }
    override fun convert(holder: BaseViewHolder, item: Reminder) {
        // Swipe state is keyed by the id as a string, so items with equal ids share one open or
        // closed state.
        swipeHelper!!.bind(holder.getView<SwipeRevealLayout>(R.id.swipe),item.id.toString())
        val mIvAlarm: ImageView = holder.getView(R.id.iv_alarm)
        val mIvRepeat: ImageView = holder.getView(R.id.iv_repeat)
        mIvAlarm.drawable.level = item.alarmLevel
        mIvRepeat.drawable.level = item.repeatLevel
        holder.setText(R.id.tv_title,item.title)
        if (item.isDone){
            holder.setImageResource(R.id.iv_status, R.mipmap.checked)
        }else{
            holder.setImageResource(R.id.iv_status, R.mipmap.check)
        }
        // The divider is hidden only when all three hold: the title contains that character,
        // alarmLevel is 0 and repeatLevel is 0. For example, repeatLevel 2 alone keeps it shown.
        if (item.title.contains("无") && item.alarmLevel == 0 && item.repeatLevel == 0){
            holder.setGone(R.id.line,true)
        }else{
            holder.setGone(R.id.line,false)
        }
        val swipeLayout = holder.getView<SwipeRevealLayout>(R.id.swipe)
        // the first five rows cannot be swiped
        if (holder.adapterPosition >4) {
            swipeLayout.setLockDrag(false)
            // Each bind replaces whatever listener a previous item left on this reused layout;
            // these callbacks do nothing.
            swipeLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener{
                override fun onClosed(view: SwipeRevealLayout?) {

                }

                override fun onOpened(view: SwipeRevealLayout?) {

                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

                }

            })
        } else {
            swipeLayout.setSwipeListener(null)
            swipeLayout.setLockDrag(true)
        }

    }

}

// A schedule row's icons: the alarm one at level 1 when a reminder is set, the repeat one at the
// schedule's repeat type.
private val Reminder.alarmLevel get() = if (reminders.orEmpty().any { it.type > 1 }) 1 else 0
/**
 * alarmLevel treats a null reminder list as empty. For example, types [0, 1] give 0 and [2] gives
 * 1. repeatType is passed through unchanged as the repeat drawable's level.
 */
private val Reminder.repeatLevel get() = repeatType
