/*
 * Drives a calendar screen that keeps one selected year, month and day and mirrors it in a title,
 * a lunar and attribute text line and a "today" icon, keeping the CalendarView and these labels in
 * step. Setup runs once, from onLazyLoad or when the fragment is shown, and wires listeners for
 * pager swipes, day taps, the today icon, the title (which opens a date picker) and settings.
 * Pager swipes go through navigateTo, which picks the first or last day of the new month by swipe
 * direction. isDialogShowing mutes pager handling while the picker is open and onDismiss clears
 * it. Views come from findViewCached, whose cache is emptied in onDestroyView.
 */
package com.lorverex.zahsjd.iisuzj

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrazo.view.bean.CalendarDay
import app.common.util.DefaultTimeProvider
import app.alarm.core.data.LunarConverter
import app.common.util.DateFormatUtils
import app.common.util.DateFormatUtils as MonthUtils
import com.common.util.StatusBarUtil
import app.picker.dialog.DatePickerDialog
import com.datetime.core.DateTime
import com.gyf.immersionbar.ImmersionBar
import com.hurud.qoaisk.GameListAdapter
import com.app.module.feedback.SettingsActivity
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.ad.common.ViewContainerLoader
import com.uitii.qwpaos.chfgk.CalendarView
import com.umeng.analytics.MobclickAgent
import com.xd.calendar.seas.R
import org.jetbrains.anko.internals.AnkoInternals

class CalendarFragment : BaseFragment(), DialogInterface.OnDismissListener {
    /**
     * The selected date; only setDate writes these three fields, and the labels are always built
     * from them.
     */
    private var selectedDay = 0
    private var selectedYear = 0
    private var selectedMonth = 0
    /**页码*/
    private var page = 1
    /**
     * Guard that makes init run its setup only once per fragment instance.
     */
    private var initialized = false
    /**
     * Set just before the picker opens and cleared in onDismiss; while true, onPagerChanged
     * returns without updating lastPosition.
     */
    private var isDialogShowing = false
    /**
     * Starts at -1, so a first pager callback at position 0 counts as a move to the future.
     */
    private var lastPosition = -1
    /**
     * Today's date as [year, month, day], read by index throughout; taken once when the fragment
     * is created.
     */
    private var currentDate: IntArray = DefaultTimeProvider.today()
    private var adapter: GameListAdapter? = null
    private var dialog: DatePickerDialog? = null
    /**
     * View lookups keyed by view id, filled lazily by findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The flag is set before the picker is built, so pager callbacks arriving while it is open are
     * ignored.
     */
    private fun onTitleClick(view: View) {
        ViewContainerLoader.runAfterAd(requireActivity()) {
            isDialogShowing = true
            showPicker()
        }
    }

    private fun onSettingClick(view: View?) {
        ViewContainerLoader.runAfterAd(requireActivity()) {
            MobclickAgent.onEvent(requireActivity(), "setting")
            AnkoInternals.internalStartActivity(requireActivity(), SettingsActivity::class.java, arrayOf())
        }
    }

    /**
     * Resets the calendar view, then puts today back into the selection and labels.
     */
    private fun onTodayClick(view: View?) {
        findViewCached<CalendarView>(R.id.calendarView).reset()
        setDate(currentDate[0], currentDate[1], currentDate[2])
    }

    /**
     * Compares the new pager position with the last one; for example lastPosition 5 and position 4
     * means "past". An equal position triggers no navigation but is still stored.
     */
    private fun onPagerChanged(position: Int, currentDate: IntArray) {
        Log.e("position", position.toString())
        if (isDialogShowing) {
            return
        }
        if (position < lastPosition) {
            navigateTo(currentDate[0], currentDate[1], "past")
        } else if (position > lastPosition) {
            navigateTo(currentDate[0], currentDate[1], "future")
        }
        lastPosition = position
    }
    /**
     * toArray() is read by index as year, month and day, so the calendar view and the labels both
     * get the tapped date.
     */
    private fun onSingleChoose(v: View?, date: CalendarDay) {
        ViewContainerLoader.runAfterAd(requireActivity()) {
            findViewCached<CalendarView>(R.id.calendarView).setDate(date.toArray()[0], date.toArray()[1], date.toArray()[2])
            setDate(date.toArray()[0], date.toArray()[1], date.toArray()[2])
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        isDialogShowing = false
    }

    /**
     * Setup happens when the fragment becomes visible; init's guard makes repeated showing cheap.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden) // 告诉父类的方法，hidden的值
        if (!hidden) { // 页面显示出来了
            init()
        }
    }

    /**
     * Stops early if the lunar label is absent, in which case the attribute line is also left
     * unchanged.
     */
    fun updateLunarViews() {
        val lunarParts = LunarConverter.toLunar(selectedYear, selectedMonth, selectedDay)
        val tvLunarDay = findViewCached<TextView?>(R.id.tv_lunarDay) ?: return
        // The lunar day text joins the first two parts returned by toLunar.
        tvLunarDay.text = lunarParts[0] + lunarParts[1]
        // The unpadded string, such as "2024-3-5", is normalised through the "yyyy-MM-dd" pattern
        // before DateTime parses it.
        val dateTime = DateTime.parse(DateFormatUtils.format("$selectedYear-$selectedMonth-$selectedDay", "yyyy-MM-dd"))
        findViewCached<TextView>(R.id.tv_attributes).text = dateTime.year().toString() + "年 " + dateTime.month().toString() + "月 " + dateTime.day().toString() + "日 " + DateFormatUtils.describe(selectedYear, selectedMonth, selectedDay)
    }

    /**
     * Stores the selection, then shows the today icon unless the selection equals currentDate
     * exactly; with today 2024-3-5, choosing 2024-3-6 or 2023-3-5 shows it.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        selectedYear = year
        selectedMonth = month
        selectedDay = day
        if (currentDate[0] == selectedYear && currentDate[1] == selectedMonth) {
            // 同一天
            if (currentDate[2] == selectedDay) {
                findViewCached<ImageView>(R.id.iv_today).visibility = View.GONE
            } else {
                findViewCached<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            findViewCached<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }
        // Without a title view, the lunar and attribute labels are not refreshed either.
        val tvTitle = findViewCached<TextView?>(R.id.tv_title) ?: return
        tvTitle.text = "${year}年${month}月"
        updateLunarViews()
    }

    @SuppressLint("SetTextI18n")
    fun init() {
        if (initialized) {
            return
        }
        initialized = true

        val activity = requireActivity()
        StatusBarUtil.initTopBar(activity, findViewCached<RelativeLayout>(R.id.rl_calendar_top))
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // The month ("year.month") and the selected day ("year.month.day") are set before load().
        findViewCached<CalendarView>(R.id.calendarView).setCurrentDate("${currentDate[0]}.${currentDate[1]}")
        findViewCached<CalendarView>(R.id.calendarView).setSelectedDate("${currentDate[0]}.${currentDate[1]}.${currentDate[2]}")
        findViewCached<CalendarView>(R.id.calendarView).load()
        findViewCached<CalendarView>(R.id.calendarView).setOnPagerChangeListener { position, currentDate ->
            onPagerChanged(position, currentDate)
        }
        findViewCached<CalendarView>(R.id.calendarView).setOnSingleChooseListener { v, date ->
            onSingleChoose(v, date)
        }
        findViewCached<ImageView>(R.id.iv_today).setOnClickListener {
            onTodayClick(it)
        }
        findViewCached<TextView>(R.id.tv_title).setOnClickListener {
            onTitleClick(it)
        }
        findViewCached<ImageView>(R.id.iv_setting).setOnClickListener {
            onSettingClick(it)
        }
        // Fills the labels with today once the listeners are in place.
        setDate(currentDate[0], currentDate[1], currentDate[2])
        // Turns off vertical scrolling in the game list.
        val layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewCached<RecyclerView>(R.id.rcv_games).layoutManager = layoutManager

            adapter = GameListAdapter()
            findViewCached<RecyclerView>(R.id.rcv_games).adapter = adapter

        val refreshLayout = findViewCached<SmartRefreshLayout>(R.id.refreshLayout)

            // A pull to refresh advances page and then ends the refresh animation through
            // onDataLoaded.
            refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    ViewContainerLoader.runAfterAd(requireActivity()) {
                        page += 1
                        onDataLoaded()
                    }

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }
            })

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar
    }

    /**
     * Ends the refresh animation, if the refresh layout exists.
     */
    fun onDataLoaded() {
        findViewCached<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
    }

    /**
     * Loads content into fl_a_container and then ends any pending refresh.
     */
    override fun reloadData() {
        ViewContainerLoader.loadContainer(requireActivity(), findViewCached<FrameLayout>(R.id.fl_a_container))
        onDataLoaded()
    }

    /**
     * activity!! throws if the fragment is detached. The dialog starts at the current selection.
     * Cancel goes back to today, a pick moves both the calendar view and the labels, and dismissal
     * calls onDismiss on this fragment.
     */
    fun showPicker() {
        val activity = activity!!
        dialog = DatePickerDialog(activity, selectedYear, selectedMonth, selectedDay)
        dialog?.setListener(object : DatePickerDialog.DateSelectListener {
            override fun onCancel() {
                findViewCached<CalendarView>(R.id.calendarView).reset()
                setDate(currentDate[0], currentDate[1], currentDate[2])
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) {
                findViewCached<CalendarView>(R.id.calendarView).setDate(year, month, day)
                setDate(year, month, day)
            }
        })
        dialog?.setOnDismissListener(this)
        dialog?.show()
    }

    override fun onLazyLoad() {
        init()
    }

    /**
     * If the new month is the current month, it resets to today. Otherwise a "past" swipe selects
     * the day returned by MonthUtils.daysIn and a "future" swipe selects day 1. A month in another
     * year follows the same past/future rule without the today check, and any other direction
     * string does nothing.
     */
    fun navigateTo(currentYear: Int, currentMonth: Int, direction:String) {

        if (currentDate[0] == currentYear) {
            // 同一年内跳转
            if (currentDate[1] == currentMonth) {
                // 同一月内跳转
                findViewCached<CalendarView>(R.id.calendarView).reset()
                setDate(currentDate[0], currentDate[1], currentDate[2])
            } else {
                if (direction == "past") {
                    findViewCached<CalendarView>(R.id.calendarView).setDate(currentYear, currentMonth, MonthUtils.daysIn(currentYear, currentMonth))
                    setDate(currentYear, currentMonth, MonthUtils.daysIn(currentYear, currentMonth))
                } else if (direction == "future"){
                    findViewCached<CalendarView>(R.id.calendarView).setDate(currentYear, currentMonth, 1)
                    setDate(currentYear, currentMonth, 1)
                }
            }
        } else {
            if (direction == "past") {
                    findViewCached<CalendarView>(R.id.calendarView).setDate(currentYear, currentMonth, MonthUtils.daysIn(currentYear, currentMonth))
                    setDate(currentYear, currentMonth, MonthUtils.daysIn(currentYear, currentMonth))
            } else if (direction == "future"){
                findViewCached<CalendarView>(R.id.calendarView).setDate(currentYear, currentMonth, 1)
                setDate(currentYear, currentMonth, 1)
            }
        }
    }
    /**
     * The cache is cleared because the cached views belong to the destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are cached. A missing view gives null cast to T, so callers that
     * pass a nullable T can test for it.
     */
    fun <T: View?> findViewCached(viewId: Int): T {
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
