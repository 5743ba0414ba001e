/*
 * Shows every stored schedule in a list grouped by date, with an empty-state view when there are
 * none. refreshScheduleList reads all schedules from ScheduleRepository, sorts them by parsed date
 * and hands the groups from groupSchedulesByDate to the adapter. The adapter and the EventBus
 * subscription are set up in initView, and the subscription is dropped in onDestroy. An
 * "update_schedule" message re-arms alarms for every schedule. The add button and the empty view
 * both open AddReminderActivity after ViewContainerLoader.runAfterAd.
 */
package com.lorverex.zahsjd.paosi.qqjskk

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.util.ClickUtil as ClickHelper
import com.common.util.StatusBarUtil as TitleBarHelper
import app.feature.calendar.alarm.AlarmScheduler
import app.alarm.ScheduleRepository
import app.data.base.schedule.entity.app.MonthGroup
import app.feature.calendar.alarm.schedule.model.Schedule
import app.ad.common.ViewContainerLoader
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.ralrazo.ui.alarm.BirthdayGroupAdapter
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.xd.calendar.seas.R
import com.xd.calendar.seas.model.Message
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.widget.ext.SettingsStore

class ScheduleListActivity : BaseActivity() {

    private var schedules: ArrayList<Schedule> = ArrayList()
    private var adapter: BirthdayGroupAdapter? = null
    /**
     * Every Schedule.date must match this pattern; SimpleDateFormat.parse throws ParseException on
     * any date string that does not.
     */
    private var dateFormat = SimpleDateFormat("yyyy年MM月dd日")


    /**
     * Orders schedules by ascending date.
     */
    private fun compareSchedules(schedule1: Schedule, schedule2: Schedule): Int {
        // Compares parsed Date values rather than the raw strings, so the order is chronological.
        return dateFormat.parse(schedule1.date).compareTo(dateFormat.parse(schedule2.date))
    }


    fun onBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN thread mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: Message) {
        // Only the "update_schedule" message counts, and it is ignored once the activity is finishing.
        if ("update_schedule" == fromMsg.message && !isFinishing) {
            // Only re-arms alarms; the visible list is not redrawn here.
            notifyScheduleChanges()
        }
    }


    /**
     * Reloads the list when the stopped activity comes back, for example after returning from the
     * add page.
     */
    override fun onRestart() {
        super.onRestart()
        refreshScheduleList()
    }

    /**
     * 描述：按日期分组
     */
    fun groupSchedulesByDate(list: ArrayList<Schedule>): MutableList<MonthGroup> {
        val monthGroups = ArrayList<MonthGroup>()
        val allMonth = ArrayList<String>()

        // 收集所有日期
        for (schedule in list) {
            allMonth.add(schedule.date)
        }

        // 去重日期
        val uniqueMonths = allMonth.distinct()

        // 初始化每个日期的分组
        for (month in uniqueMonths) {
            monthGroups.add(MonthGroup(month, ArrayList()))
        }

        // 根据日期分组数据
        for (i in monthGroups.indices) {
            for (j in list.indices) {
                if (list[j].date == monthGroups[i].date) {
                    monthGroups[i].schedules.add(list[j])
                }
            }
        }
        return monthGroups
    }

    fun notifyScheduleChanges() {
        val updatedList = ScheduleRepository.getAllSchedules()
        for (schedule in updatedList) {
            // Each schedule from a fresh repository read gets its alarm set again.
            AlarmScheduler.setAlarm(schedule)
        }
    }

    override fun initContainer() {
        // The list is filled before the container view is loaded.
        refreshScheduleList()
        val container = findViewById<FrameLayout>(R.id.fl_container)
        ViewContainerLoader.loadContainer(this, container)
    }

    fun refreshScheduleList() {
        // Replaces the field with the repository list, which is then sorted in place.
        schedules = ScheduleRepository.getAllSchedules()
        if (schedules.size > 0) {
            findViewById<RecyclerView>(R.id.rcv_schedule_list).visibility = android.view.View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_schedule_empty).visibility = android.view.View.GONE
            // sortWith is stable, so schedules on the same date keep their repository order.
            schedules.sortWith(Comparator { schedule1, schedule2 -> compareSchedules(schedule1, schedule2) })
            // If initView has not created the adapter yet, the safe call makes this a no-op.
            adapter?.setList(groupSchedulesByDate(schedules))
        } else {
            findViewById<RecyclerView>(R.id.rcv_schedule_list).visibility = android.view.View.GONE
            findViewById<LinearLayout>(R.id.ll_schedule_empty).visibility = android.view.View.VISIBLE
        }
    }

    override fun initView(bundle: android.os.Bundle?) {

        // Setup title bar
        val includedTitle = findViewById<android.view.View>(R.id.include)
        TitleBarHelper.initTopBar(this, includedTitle)
        TitleBarHelper.setStatus(this, true)

        findViewById<TextView>(R.id.tv_title).text = "日程列表"

        val ivAdd = findViewById<TextView>(R.id.tv_right_title)
        SettingsStore.applyStyle(ivAdd, R.mipmap.ic_add_title)
        

        findViewById<RecyclerView>(R.id.rcv_schedule_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = BirthdayGroupAdapter(this)
        findViewById<RecyclerView>(R.id.rcv_schedule_list).adapter = adapter

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            onBackClick(it)
        }

        // Both this button and the empty view open the add page with a default schedule, and only
        // after runAfterAd invokes its callback.
        ClickHelper.setOnClick(ivAdd, object : ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@ScheduleListActivity) {
                    AddReminderActivity.openPage(this@ScheduleListActivity, 0, AlarmScheduler.createDefaultSchedule())
                }
            }
        })


        ClickHelper.setOnClick(findViewById<LinearLayout>(R.id.ll_schedule_empty), object : ClickHelper.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@ScheduleListActivity) {
                    AddReminderActivity.openPage(this@ScheduleListActivity, 0, AlarmScheduler.createDefaultSchedule())
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_schedule_list
    }
}
