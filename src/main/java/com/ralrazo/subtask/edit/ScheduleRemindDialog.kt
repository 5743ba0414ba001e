/*
 * Shows a reminder dialog for one schedule with its date, title and two actions. For timed
 * schedules the date is followed by the hour and a zero-padded minute. The delay action opens a
 * reused picker, maps the choice to a value for AlarmScheduler.remind, then closes the dialog. The
 * acknowledge action enables the reminder and saves the schedule on a background coroutine,
 * announcing "update_schedule" only if the save succeeds. EventBus registration in setupViews is
 * paired with unregistration in dismiss.
 */
package com.ralrazo.subtask.edit

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.Nullable
import androidx.fragment.app.FragmentActivity
import app.feature.calendar.alarm.AlarmScheduler
import app.feature.calendar.alarm.schedule.model.Schedule
import com.xd.calendar.seas.model.Message as ScheduleMessage
import com.common.util.ClickUtil
import com.ralrazo.app.home.dialog.DelayDialog as DelayPicker
import app.ad.common.ViewContainerLoader
import app.alarm.ScheduleRepository
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.BaseDialogFragment
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.dialog_late_hint_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScheduleRemindDialog(val mcontext: Context, private val schedule: Schedule) : BaseDialogFragment() {
    private var remindPicker: DelayPicker? = null

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    private fun setupViews() {
        // The context must be an Activity here, and a FragmentActivity when the picker is shown.
        ViewContainerLoader.loadContainer(mcontext as Activity, fl_container, 1)
        EventBus.getDefault().register(this)
        if (!schedule.isAllDay) {
            // Only the minute is padded: hour 9 and minute 5 give "9:05".
            tv_schedule_time.text = SimpleDateFormat("yyyy年MM月dd日").format(schedule.startTime) + " " + schedule.hour.toString() + ":" + "%02d".format(schedule.minute)
        } else {
            tv_schedule_time.text = SimpleDateFormat("yyyy年MM月dd日").format(schedule.startTime).toString()
        }
        tv_schedule_title.text = schedule.title
        ClickUtil.bind(dialog_schedule_remind_ten_late, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                // The picker is built once and kept; the listener is set again on every click.
                if (remindPicker == null) {
                    remindPicker = DelayPicker(mcontext)
                }
                remindPicker!!.setDelayListener(object : DelayPicker.DelayListener {
                    override fun onDelaySelected(value: Int) {
                        applyRemindDelay(value)
                        dismiss()
                    }
                })
                remindPicker!!.show((mcontext as FragmentActivity).getSupportFragmentManager(), "reminddelay")
            }
        })
        ClickUtil.bind(dialog_schedule_remind_i_know, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                // This scope is not tied to the dialog, so the save keeps running after the
                // dismiss below.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        schedule.setRemindEnabled(true)
                        ScheduleRepository.update(schedule)
                    } catch (e: Exception) {
                        // the update failed, so no refresh is announced
                        return@launch
                    }
                    try {
                        EventBus.getDefault().post(ScheduleMessage.getInstance("update_schedule"))
                    } catch (ignored: Exception) {
                    }
                }
                dismiss()
            }
        })
    }

    override fun onDialogViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onDialogViewCreated(view, savedInstanceState)
        setupViews()
    }


    /**
     * Choice 4 passes 3600 to AlarmScheduler.remind. Any value outside 1 to 6 schedules nothing,
     * but the dialog still closes.
     */
    private fun applyRemindDelay(value: Int) {
        when (value) {
            1 -> AlarmScheduler.remind(schedule, 300)
            2 -> AlarmScheduler.remind(schedule, 900)
            3 -> AlarmScheduler.remind(schedule, 1800)
            4 -> AlarmScheduler.remind(schedule, 3600)
            5 -> AlarmScheduler.remind(schedule, 10800)
            6 -> AlarmScheduler.remind(schedule, 18000)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ScheduleMessage) {
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override val layoutId: Int
        get() = R.layout.dialog_late_hint_layout
}
