package com.ralrazo.subtask

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.common.util.ClickUtil
import com.common.util.StatusBarUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ad.common.ViewContainerLoader
import com.ralrazo.subtask.edit.ScheduleEditDialog
import com.lorverex.zahsjd.fdgha.oisuj.CalendarView
import com.lorverex.zahsjd.gfhaj.BaseVmFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.brasano.plsjjf.ScheduleViewModel
import com.xd.calendar.seas.R
import app.feature.calendar.alarm.AlarmScheduler as AlarmHelper
import app.feature.calendar.alarm.schedule.model.Schedule
import lib.calendar.core.model.entity.MonthGroup as Calendar
import com.xd.calendar.seas.model.Message
import com.schedule.core.data.entity.Subtask as SubtaskItem
import com.app.module.feedback.SettingsActivity as SettingActivity
import com.xd.calendar.seas.ui.schedule.adapter.NoteAdapter
import kotlinx.android.synthetic.main.fdsohj.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The fragment is its own refresh listener, so a pull on refreshLayout calls onRefresh below.
 */
class HomeFragment : BaseVmFragment<ScheduleViewModel>(), OnRefreshListener {

    /**
     * 时间选择器
     */
    lateinit var pvTime: TimePickerView


    var editDialog: ScheduleEditDialog? = null

    /**
     * 是否是周视图
     */
    private var isWeekMode = true
    /**
     * The most recent month of schedules from the view model, kept so a new day selection can be
     * filtered without another query.
     */
    private var allSchedules: List<Schedule> = ArrayList()
    /**
     * Schedules covering the selected day whose isTodo is false. filterSchedules only appends, so
     * every caller replaces this with a new list first. Click handlers index it by adapter
     * position, so it must stay the same list, in the same order, that noteAdapter was given.
     */
    private var notesList = mutableListOf<Schedule>()
    /**
     * Lazy because requireActivity only works once the fragment is attached; the adapter is first
     * touched in initData.
     */
    private val noteAdapter by lazy {
        NoteAdapter(requireActivity())
    }
    /**
     * Same role as notesList for schedules whose isTodo is true, paired with waitAdapter.
     */
    private var waitTransactList: MutableList<Schedule> = ArrayList()
    private val waitAdapter by lazy {
        NoteAdapter(requireActivity())
    }

    override fun createViewModel(): ScheduleViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fdsohj
    }



    /**
     * Receives update_schedule, whether posted after a done toggle, by onActivityResult or by
     * insertSchedule, and re-queries the visible month. It runs only while registered, between
     * initData and onDestroyView, and on the main thread because the reload touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        if (message.message == "update_schedule") {
            loadMonthSchedules()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code both lists use to open SubtaskActivity, and 101 is the result
        // that triggers a reload through the event bus.
        if (requestCode==100 && resultCode==101){
            EventBus.getDefault().post(Message.getInstance("update_schedule"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initData, so view-bound handlers stop firing once the
        // view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun initFrameAd() {

        ViewContainerLoader.showFrame(requireActivity(), fl_container)


        // Builds a new picker on each tap with only the year, month and day columns shown and
        // hour, minute and second hidden. Confirming passes the picked date to selectDate.
        ClickUtil.bind(ll_choose_date, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                pvTime = TimePickerBuilder(activity!!) { date, _ ->
                    selectDate(date)
                }.setTimeSelectChangeListener { }.setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        false,
                        false,
                        false
                    )
                ).isDialog(true).addOnCancelClickListener { }
                    // 自定义布局：R.id.btnSubmit 为确定按钮，R.id.btnCancel 为取消按钮
                    .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                        val tvSubmit = v.findViewById<View>(R.id.btnSubmit) as TextView
                        val tvCancel = v.findViewById<View>(R.id.btnCancel) as TextView
                        // returnData hands the picked date to the builder's callback, which is
                        // selectDate, before the dialog closes. pvTime is already assigned here
                        // because build() returns before the dialog is shown and tapped.
                        tvSubmit.setOnClickListener {
                            pvTime.returnData()
                            pvTime.dismiss()
                        }
                        tvCancel.setOnClickListener {
                            pvTime.dismiss()
                        }
                    }
                    .setItemVisibleCount(3)
                    .setLineSpacingMultiplier(3.0f)
                    .setDividerColor(resources.getColor(R.color.grey)).setCancelColor(
                        resources.getColor(
                            R.color.black
                        )
                    ).setSubmitColor(resources.getColor(R.color.blue))
                    .setTextColorCenter(resources.getColor(R.color.black))
                    .setTextColorOut(resources.getColor(R.color.image_plcaceholder))
                    .setOutSideCancelable(true).build()

                val mDialog = pvTime.dialog
                // The full-width container with zero side margins is anchored to the bottom, and
                // the window below adds bottom gravity, the slide animation and a 0.3 dim, so the
                // picker opens as a bottom sheet.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
                params.leftMargin = 0
                params.rightMargin = 0
                pvTime.dialogContainerLayout.layoutParams = params
                val dialogWindow = mDialog.window
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                    dialogWindow.setDimAmount(0.3f)
                }
                // The picker always opens on today, not on the calendar's current selection.
                pvTime.setDate(java.util.Calendar.getInstance())
                pvTime.show()
            }
        })

        //today
        iv_home_today.setOnClickListener {
            // Sets the header to the present month with a four-digit year and a two-digit month,
            // then scrolls the calendar back to today.
            tv_home_date.text = SimpleDateFormat("yyyy.MM").format(Date())
            calendarView.scrollToCurrent()
        }
    }

    override fun initData() {
        // Registered once per view creation, matching the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setEnableRefresh(true)

        //头部日期
        tv_home_date.text = SimpleDateFormat("yyyy.MM").format(Date())

        //初始化顶部栏
        StatusBarUtil.initTopBar(requireActivity(), rl_top)
        //修改状态栏字体颜色
        StatusBarUtil.setStatus(requireActivity(), true)


        // The listener gets true in week mode. Pull-to-refresh is enabled only then, the icon
        // shows the current mode, and isWeekMode decides whether a tap on mState expands or
        // shrinks the calendar.
        calendarView.setOnViewChangeListener {
            mState.setImageResource(if (it) R.mipmap.claand_week else R.mipmap.claand_moth)
            isWeekMode = it
            if (it) {
                refreshLayout.setEnableRefresh(true)
            } else {
                refreshLayout.setEnableRefresh(false)
            }
        }
        mState.setOnClickListener {
            if (isWeekMode) {
                calendarLayout.expand()
            } else {
                calendarLayout.shrink()
            }
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.Listener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

           override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
            // The today button appears only when the selected day is not today. calendar!! throws
            // if the view reports a null selection.
            if (!calendar!!.isCurrentDay)
                iv_home_today.visibility = View.VISIBLE
            else
                iv_home_today.visibility = View.GONE


                // Both lists are replaced because filterSchedules appends to them; filtering
                // reuses allSchedules and runs no query.
                notesList = ArrayList()
                waitTransactList = ArrayList()
                filterSchedules(calendar,allSchedules)
            }
        })

        calendarView.setOnMonthChangeListener{year, month ->
            tv_home_date.text = String.format("%d.%02d", year, month)
            loadMonthSchedules()
        }

        ClickUtil.bind(iv_home_setting, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                ViewContainerLoader.showThen(requireActivity()) {
                    startActivity(Intent(requireActivity(), SettingActivity::class.java))
                }
            }
        })

        ClickUtil.bind(iv_main_new_task, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                ViewContainerLoader.showThen(requireActivity()) {
                    // The AddScheduleAction is built with this fragment and invoked inside the
                    // block passed to showThen.
                    AddScheduleAction(this@HomeFragment)()
                }
            }
        })

        // Posted to the calendar view's queue, so the first load runs after initData and the
        // current setup pass finish rather than inside them.
        calendarView.post(Runnable {
            loadMonthSchedules()
        })

        rv_notes.adapter = noteAdapter
        rv_wait_transact.adapter = waitAdapter

        noteAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, viewHome: View, i: Int) {
                // Only a tap on the iv_done child toggles; taps on other child views are ignored.
                if (viewHome.id != R.id.iv_done) {
                    return
                }
                if (notesList == null || notesList.size <= 0) {
                    return
                }
                // The done flag is copied onto every subtask stored as JSON in subtaskJson. Parent and
                // subtasks end up alike: toggling a schedule whose 3 subtasks have 1 done marks
                // all 3 done. A subtaskJson of "[]" is written back as "[]".
                notesList[i].isDone = !notesList[i].isDone
                if (notesList[i].subtaskJson != null && notesList[i].subtaskJson!!.isNotEmpty()) {
                    val gson = Gson()
                    val type = object : TypeToken<List<SubtaskItem>>() {}.type
                    val list: List<SubtaskItem>? =
                        gson.fromJson(notesList[i].subtaskJson, type)
                    if (list != null && list.isNotEmpty()) {
                        for (j in list.indices) {
                            list[j].setDone(notesList[i].isDone)
                        }
                    }
                    notesList[i].subtaskJson = gson.toJson(list)
                }
                // The toggle is already applied to the in-memory schedule before this save. When
                // keyEventData reports this key, update_schedule is posted, onEvent reloads the
                // month and both lists are rebuilt from the new query.
                viewModel.updateSchedule(notesList[i], "update_schedule")
                viewModel.keyEventData.observe(viewLifecycleOwner)
                { result: String ->
                    if (result == "update_schedule") {
                        EventBus.getDefault().post(Message.getInstance("update_schedule"))
                    }
                }
            }
        })


        waitAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, viewHome: View, i: Int) {
                if (viewHome.id != R.id.iv_done) {
                    return
                }
                if (waitTransactList == null || waitTransactList.size <= 0) {
                    return
                }
                waitTransactList[i].isDone = !waitTransactList[i].isDone
                if (waitTransactList[i].subtaskJson != null && waitTransactList[i].subtaskJson!!.isNotEmpty()) {
                    val gson = Gson()
                    val type = object : TypeToken<List<SubtaskItem>>() {}.type

                    val list: List<SubtaskItem>? =
                        gson.fromJson(waitTransactList[i].subtaskJson, type)
                    if (list != null && list.isNotEmpty()) {
                        for (j in list.indices) {
                            list[j].setDone(waitTransactList[i].isDone)
                        }
                    }
                    waitTransactList[i].subtaskJson = gson.toJson(list)
                }
                viewModel.updateSchedule(waitTransactList[i], "update_schedule")
                viewModel.keyEventData.observe(viewLifecycleOwner)
                { result: String ->
                    if (result == "update_schedule") {
                        EventBus.getDefault().post(Message.getInstance("update_schedule"))
                    }
                }
            }
        })


        //笔记点击事件
        noteAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, viewHome: View, i: Int) {
                if (notesList == null || notesList.size <= 0) {
                    return
                }
                // Opens SubtaskActivity with the schedule id as noteId and request code 100, so a
                // 101 result reloads through onActivityResult.
                startActivityForResult(
                    Intent(requireActivity(), SubtaskActivity::class.java)
                        .putExtra("noteId", notesList[i].id),100
                )
            }
        })

        waitAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, viewHome: View, i: Int) {
                if (waitTransactList == null || waitTransactList.size <= 0) {
                    return
                }
                startActivityForResult(
                    Intent(requireActivity(), SubtaskActivity::class.java)
                        .putExtra("noteId", waitTransactList[i].id),100
                )
            }
        })


        ClickUtil.bind(ll_beian, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                ViewContainerLoader.showThen(requireActivity()) {
                    // The block passed to showThen invokes RecordQueryAction with this fragment.
                    RecordQueryAction(this@HomeFragment)()
                }
            }
        })
    }

    override fun initListener() {}


    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadMonthSchedules()
        // The spinner is stopped right away without waiting for the query; the lists change when
        // scheduleList emits.
        refreshLayout.finishRefresh()
    }


    /**
     * 加载当前月份的日程
     */
    private fun loadMonthSchedules() {
        // The query range runs from the timeInMillis of the first visible-month entry to that of
        // the last. A null or empty entry list skips the query and leaves the lists as they are.
        val start = calendarView.currentMonthCalendars
        if (start != null && start.size > 0) {
            viewModel.queryScheduleByTime(start[0].timeInMillis, start[start.size - 1].timeInMillis)
            // Each emission replaces the cache, rebuilds both lists for the calendar's current
            // selection and recomputes the day marks.
            viewModel.scheduleList.observe(viewLifecycleOwner) { schedules: List<Schedule> ->
                notesList = ArrayList()
                waitTransactList = ArrayList()
                allSchedules = schedules
                calendarView.refreshView()
                filterSchedules(calendarView.selectedCalendar,schedules)
                markSchemeDates(schedules)
            }
        }
    }


    /**
     * 展示选中日期的笔记
     * @param calendar
     */
   private fun filterSchedules(
        calendar: Calendar,
        schedules: List<Schedule>?
    ) {
        // Days are compared as yyyyMMdd integers. The fixed width makes numeric order match date
        // order and ignores the time of day, so a schedule from the 5th to the 7th of a month
        // covers the 6th but not the 8th, whatever the hours. Both start and end times must be
        // non-null, or !! throws.
        val selectDay = SimpleDateFormat("yyyyMMdd").format(calendar.timeInMillis).toInt()
        if (schedules != null && schedules.size > 0) {
            for (i in schedules.indices) {
                val startDay = SimpleDateFormat("yyyyMMdd").format(
                    schedules[i].startDayTime!!
                ).toInt()
                val endDay = SimpleDateFormat("yyyyMMdd").format(
                    schedules[i].endDayTime!!
                ).toInt()
                if (selectDay in startDay..endDay) {
                    // 未完成的日程设置提醒
                    if (!schedules[i].isDone) {
                        // Every undone schedule covering the selected day has its alarm set again
                        // on each filtering pass, which means on every reload and every day
                        // selection.
                        AlarmHelper.setAlarm(schedules[i])
                    }
                    if (schedules[i].isTodo) {
                        waitTransactList.add(schedules[i])
                    } else {
                        notesList.add(schedules[i])
                    }
                }
            }
        }
        // Every section is hidden and the empty view is shown first. Each non-empty list below
        // then turns its own section back on and hides the empty view. tv_list_date comes back
        // only with notes. An empty list's adapter is not updated; its view is simply hidden.
        rv_notes.visibility = View.GONE
        ll_notes.visibility = View.GONE
        rv_wait_transact.visibility = View.GONE
        tv_wait_title.visibility = View.GONE
        ll_wait_title.visibility = View.GONE
        tv_list_date.visibility = View.GONE
        ll_empty.visibility = View.VISIBLE
        if (calendar.isCurrentDay) {
            tv_list_date.text = "今日"
        } else {
            tv_list_date.text = "${calendar.month}-${calendar.day}"
        }
        if (notesList != null && notesList.size > 0) {
            // Sorting by start, then by end, then reversing puts the latest start first. The
            // stable sort on isDone then moves undone items ahead while keeping that order.
            // Example: A starts at 9 and is undone, B starts at 10 and is done, C starts at 11 and
            // is undone. After the reverse the order is C, B, A, and the final order is C, A, B.
            notesList.sortWith(compareBy<Schedule>({ it.startDayTime }, { it.endDayTime }))
            notesList.reverse()
            notesList.sortWith(compareBy<Schedule> { it.isDone })
            noteAdapter.setList(notesList)
            rv_notes.visibility = View.VISIBLE
            ll_notes.visibility = View.VISIBLE
            tv_list_date.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
        }
        if (waitTransactList != null && waitTransactList.size > 0) {
            waitTransactList.sortWith(compareBy<Schedule>({ it.startDayTime }, { it.endDayTime }))
            waitTransactList.reverse()
            waitTransactList.sortWith(compareBy<Schedule> { it.isDone })
            waitAdapter.setList(waitTransactList)
            rv_wait_transact.visibility = View.VISIBLE
            tv_wait_title.visibility = View.VISIBLE
            ll_wait_title.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
        }

    }


    /**
     * 标记当前月份中有日程的日期
     * @param schedules
     */
    private fun markSchemeDates(schedules: List<Schedule>) {
        // Keyed by each day entry's toString, so a day covered by several schedules is stored
        // once. Every visible day is checked against every schedule, giving days times schedules
        // comparisons.
        val schemeDatas = HashMap<String, Calendar>()
        val list = calendarView.currentMonthCalendars
        if (list != null && list.size > 0) {
            for (i in list.indices) {
                val ccal = list[i]
                val day = SimpleDateFormat("yyyyMMdd").format(ccal.timeInMillis).toInt()
                for (j in schedules.indices) {
                    val scheduleDay = SimpleDateFormat("yyyyMMdd").format(
                        schedules[j].startDayTime!!
                    ).toInt()
                    val scheduleEndDay = SimpleDateFormat("yyyyMMdd").format(
                        schedules[j].endDayTime!!
                    ).toInt()

                    if (scheduleDay <= day && scheduleEndDay >= day) {
                        schemeDatas[list[i].toString()] = list[i]
                    }

                }
            }
        }
        // Called even when the map is empty, after every month load.
        calendarView.setSchemeDate(schemeDatas)
    }

    fun selectDate(date: Date) {
        // Formatting as yyyy-MM-dd and splitting gives plain integers with a 1-based month, so
        // March arrives as 3.
        val calendar1 = SimpleDateFormat("yyyy-MM-dd").format(date).split("-")
        val year = calendar1[0].toInt()
        val month = calendar1[1].toInt()
        val day = calendar1[2].toInt()
        calendarView.setSelectedDate(year, month, day)
    }

    private fun insertSchedule(schedule: Schedule) {
        viewModel.insertSchedule(schedule, "save_schedule_insert")
        // On the save_schedule_insert key it shows a toast, posts update_schedule to reload the
        // month, and sets an alarm from the schedule object that was passed in.
        viewModel.keyEventData.observe(viewLifecycleOwner) { result: String ->
            if (result == "save_schedule_insert") {
                Toast.makeText(requireActivity(), "创建成功", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(Message.getInstance("update_schedule"))
                AlarmHelper.setAlarm(schedule)
            }
        }
    }

    /**
     * A null schedule is ignored and the call returns null. Otherwise the save goes through
     * addSchedule.
     */
    fun onScheduleSelected(schedule: Schedule?) = schedule?.let { addSchedule(it) }

    /**
     * Unlike the list toggles, no observer is attached here, so this call posts no update_schedule
     * event itself.
     */
    fun updateSchedule(schedule: Schedule) = viewModel.updateSchedule(schedule, "update_schedule")

    private fun addSchedule(schedule: Schedule) {
        // insertSchedule runs inside the block passed to showBeforeSave.
        ViewContainerLoader.showBeforeSave(requireActivity()) {
            insertSchedule(schedule)
        }
    }
}
