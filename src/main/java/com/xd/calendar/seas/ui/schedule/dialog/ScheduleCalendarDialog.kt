/*
 * A date-range picker dialog for a schedule: it turns a tapped start and end day plus a chosen
 * hour and minute into millisecond times in a ScheduleDraft, alongside remind and repeat settings.
 * initView builds the draft first, seeds it from the constructor values in refreshTimeDisplay,
 * places the calendar, and then wires every click. The two tabs, tv_start_time and tv_end_time,
 * decide whether a calendar tap or a picked time changes the start or the end. After each change,
 * applyStartTime or applyEndTime writes the millis into the draft and updateTimeText redraws the
 * summary line. Sub-dialogs for time, remind and repeat are created once and reused, and confirm
 * goes through ViewContainerLoader with a ConfirmAction holding this dialog.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.xd.calendar.seas.R
import lib.calendar.core.model.entity.MonthGroup
import base.data.core.model.schedule.ScheduleDraft
import com.common.util.ClickUtil
import app.common.util.DateFormatUtils
import app.ad.common.ViewContainerLoader
import com.ralrazo.subtask.widget.view.RangeCalendarView
import kotlinx.android.synthetic.main.dialog_schedule_dialog.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A startTime or endTime of 0 means none was given. When type is 2, the remind and repeat rows are
 * hidden. startPicked decides whether the dialog opens on the end tab, and it also picks which
 * time the time row shows when the event is not all day.
 */
class ScheduleCalendarDialog(
    private val givenContext: Context? = null,
    val type: Int = 1,
    var startPicked: Boolean = false,
    private var startTime: Long = 0,
    private var endTime: Long = 0,
    private var allDay: Boolean = true,
    private var remindTime: Int = 0,
    private var remindHourTime: String = "09",
    private var remindMineTime: String = "00",
    private var repeatType: Int = 0,
    private var repeatRuleText: String? = "无"
    ) : BaseDialogFragment() {

    /** The context it was opened with; the activity when the system rebuilds it after a restart. */
    val mcontext: Context get() = givenContext ?: requireActivity()

    /**
     * Holds the result that is being built. It is created in initView before any other step reads
     * it, which is why the later code uses !! on it.
     */
    private var repeatRule: ScheduleDraft? = null
    private var startCalendar: MonthGroup? = null
    private var endCalendar: MonthGroup? = null
    /**
     * The defaults cover the whole day from 00:00 to 23:59 until refreshTimeDisplay or the time
     * dialog replaces them. They are kept as two-digit strings and turned into numbers only in
     * applyStartTime and applyEndTime.
     */
    private var startHour = "00"
    private var startMinute = "00"
    private var endHour = "23"
    private var endMinute = "59"
    /**
     * The sub-dialogs are created lazily on their first click and reused after that. Their
     * listeners are set again on each click.
     */
    private var remindDialog: DateDialog? = null
    private var repeatDialog: RepeatDialog? = null
    private var scheduleDialog: ScheduleTimeDialog? = null
    private var repeatRuleListener: RepeatRuleListener? = null

    private var dismissListener: OnDismissListener? = null

    fun setOnDismissListener(listener: OnDismissListener) {
        this.dismissListener = listener
    }

    fun setRepeatRuleListener(listener: RepeatRuleListener) {
        this.repeatRuleListener = listener
    }

    /**
     * The listener runs before the fragment is actually dismissed, on every call to dismiss(),
     * including the one made by the cancel button.
     */
    override fun dismiss() {
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
        super.dismiss()
    }

    override val layoutId: Int
        get() = R.layout.dialog_schedule_dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, or the no-title picker style is
        // not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PickerDialogStyle)
    }

    private fun initView() {
        if(type==2){
            hideRemindViews();
        }
        // The draft is created only once, so if initView runs again for the same instance, the
        // values already picked are kept.
        if (repeatRule == null) {
            repeatRule = ScheduleDraft()
            repeatRule!!.setRemindHour("09") // 默认提醒时间为 09:00
            repeatRule!!.setRemindMinute("00")
        }

        // This must come before the calendar setup below, because it sets startHour/startMinute
        // and the all-day flag, which applyStartTime and updateTimeText read.
        refreshTimeDisplay()

        tv_current_date.text = SimpleDateFormat("yyyy.MM").format(Date())
        calendarView.setOnMonthChangeListener { year, month ->
            tv_current_date.text = "%d.%02d".format(year, month)
        }
        // The old selection is cleared before the calendar scrolls, so the date that scrollToDate
        // marks becomes selectedCalendar, which is read right after.
        calendarView.clearSelection()
        calendarView.initData()
        // A startTime of 0 means no start was given, so the range starts on today's date, which is
        // also the end until one is picked.
        if (startTime == 0.toLong()) {
            calendarView.setStartRange(true)
            tv_start_time.isSelected = true
            calendarView.scrollToDate(
                calendarView.curYear,
                calendarView.curMonth,
                calendarView.curDay
            )
            startCalendar = calendarView.selectedCalendar
            // The end shares the start's object, so a one-day range is shown. applyEndTime is not
            // called on this path, so the draft's end time stays unset here.
            endCalendar = startCalendar
            updateTimeText(1)
            applyStartTime()
        } else {
            calendarView.setStartRange(true)
            tv_start_time.isSelected = true
            // Each part of the date is formatted and parsed separately with the device's default
            // time zone. For example, a time on 5 March 2024 gives the values 2024, 3 and 5.
            val start_year = Integer.parseInt(SimpleDateFormat("yyyy").format(startTime))
            val start_month = Integer.parseInt(SimpleDateFormat("MM").format(startTime))
            val start_day = Integer.parseInt(SimpleDateFormat("dd").format(startTime))
            calendarView.scrollToDate(start_year, start_month, start_day)
            startCalendar = calendarView.selectedCalendar
            updateTimeText(1)
            applyStartTime()
            if (endTime != 0.toLong()) {
                val end_year = Integer.parseInt(SimpleDateFormat("yyyy").format(endTime))
                val end_month = Integer.parseInt(SimpleDateFormat("MM").format(endTime))
                val end_day = Integer.parseInt(SimpleDateFormat("dd").format(endTime))
                // The end date is built directly instead of by scrolling, which keeps the calendar
                // showing the start month.
                endCalendar = MonthGroup()
                endCalendar!!.year = end_year
                endCalendar!!.month = end_month
                endCalendar!!.day = end_day
                applyEndTime()
            } else {
                endCalendar = startCalendar
                applyEndTime()
            }
            // If startPicked is false, the dialog opens on the end tab with the end day selected.
            // If it is true, the start tab stays active.
            if (!startPicked) {
                tv_end_time.isSelected = true
                tv_start_time.isSelected = false
                calendarView.setStartRange(false)
                calendarView.setSelectEndCalendar(endCalendar)
                updateTimeText(2)
                highlightEndTime()
            }
        }

        calendarView.setOnCalendarRangeSelectListener(object : RangeCalendarView.OnCalendarRangeSelectListener {
            override fun onCalendarSelectRange(calendar: MonthGroup, isEnd: Boolean) {}

            override fun onCalendarIntercept(calendar: MonthGroup) {
            }

            // isEnd means the calendar finished a range. Its end is stored, and the calendar goes
            // back to start mode so that the next tap begins a new start.
            override fun onCalendarSelect(calendar: MonthGroup, isEnd: Boolean) {
                if (isEnd) {
                    startPicked = false
                    endCalendar = calendar
                    updateTimeText(2)
                    applyEndTime()
                    calendarView.setStartRange(true)
                } else {
                    // When the start tab is active, each single tap moves the start day while
                    // keeping the chosen hour and minute.
                    if (tv_start_time.isSelected) {
                        startCalendar = calendar
                        updateTimeText(1)
                        applyStartTime()
                    } else {
                        // On the end tab, startPicked flips on every tap, and only the taps that
                        // turn it true take effect. The first tap sets the end and draws the whole
                        // range again from startCalendar to endCalendar, the next tap is ignored,
                        // and so on.
                        startPicked = !startPicked
                        if (startPicked) {
                            if (tv_end_time.isSelected) {
                                endCalendar = calendar
                                updateTimeText(2)
                                applyEndTime()
                                calendarView.clearSelection()
                                calendarView.setStartRange(false)
                                calendarView.setSelectStartCalendar(startCalendar)
                                calendarView.setSelectEndCalendar(endCalendar)
                            }
                        }
                    }
                }
            }
        })

        tv_cancle.setOnClickListener { dismiss() }
        iv_last.setOnClickListener { calendarView.prevMonth(true) }
        tv_next.setOnClickListener { calendarView.nextMonth(true) }
        tv_start_time.setOnClickListener {
            ViewContainerLoader.runAfterAd(mcontext as Activity) {}
            selectStartRange()
        }
        tv_end_time.setOnClickListener {
            ViewContainerLoader.runAfterAd(mcontext as Activity) {}
            tv_start_time.isSelected = false
            tv_end_time.isSelected = true
            // The end can only be edited after a start millis has reached the draft and
            // startCalendar exists. Otherwise a short toast asks the user to pick the start first.
            if (repeatRule!!.getStartTime() != 0L && startCalendar != null) {
                startPicked = true
                calendarView.setStartRange(false)
                calendarView.setSelectStartCalendar(startCalendar)
                calendarView.setSelectEndCalendar(endCalendar)
                highlightEndTime()
                if (repeatRule!!.isAllDay()) {
                    tv_selector_schedule_data.text = "全天"
                } else {
                    tv_selector_schedule_data.text = endHour.toString() + ":" + endMinute
                }
            } else {
                Toast.makeText(
                    mcontext,
                    "请先选择开始时间",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        ClickUtil.setOnClick(ly_selector_schedule_data, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // The time dialog is shared by both tabs. Its callback checks the active tab when
                // the time is picked, not when the dialog was opened.
                if (scheduleDialog == null) {
                    scheduleDialog = ScheduleTimeDialog(mcontext, 0)
                }
                // The picked time goes to whichever end of the range is being edited
                scheduleDialog!!.setListener { isAllDay, hour, minute ->
                    repeatRule!!.setAllDay(isAllDay)
                    if (tv_start_time.isSelected) {
                        startHour = hour
                        startMinute = minute
                        updateTimeText(1)
                        applyStartTime()
                    } else {
                        endHour = hour
                        endMinute = minute
                        updateTimeText(2)
                        applyEndTime()
                    }
                    if (isAllDay) {
                        tv_selector_schedule_data.text = "全天"
                    } else {
                        tv_selector_schedule_data.text = hour + ":" + minute
                    }
                }
                // showNow commits synchronously, so setInitialValues runs after the dialog has
                // been added. It passes the all-day flag and the hour and minute of the active
                // tab.
                scheduleDialog!!.showNow(childFragmentManager, "selectorScheduleTimeDialog")
                scheduleDialog!!.setInitialValues(
                    repeatRule!!.isAllDay(), (if (tv_start_time.isSelected) startHour else endHour).toString(),
                    (if (tv_start_time.isSelected) startMinute else endMinute).toString()
                )
            }
        })
        ClickUtil.setOnClick(ly_selector_remind_date, object : ClickUtil.OnClickListener {
            override fun onClick() {
                if (remindDialog == null) {
                    remindDialog = DateDialog(mcontext)
                }
                // The remind choice is written into the draft and then shown again through
                // updateRemindText. The first argument of the callback is ignored.
                remindDialog!!.setListener { _, remindType, hour, minute ->
                    repeatRule!!.setRemindType(remindType)
                    repeatRule!!.setRemindHour(hour)
                    repeatRule!!.setRemindMinute(minute)
                    updateRemindText()
                }
                remindDialog!!.showNow(childFragmentManager, "selectorRemindTimeDialog")
                // The !! requires the draft to hold a remind type by this point. The values passed
                // include the all-day flag, so the remind dialog can match the event kind.
                remindDialog!!.setRemindValues(
                    repeatRule!!.isAllDay(),
                    repeatRule!!.getRemindHour(),
                    repeatRule!!.getRemindMinute(),
                    repeatRule!!.getRemindType()!!
                )
            }
        })
        ClickUtil.setOnClick(ly_repeat_date, object : ClickUtil.OnClickListener {
            override fun onClick() {
                if (repeatDialog == null) {
                    repeatDialog = RepeatDialog(mcontext)
                }
                // The repeat dialog returns both the label and the type code, and both are stored
                // so that the draft and tv_repeat_date stay the same.
                repeatDialog!!.setListener { ruleText, selectedType ->
                    repeatRule!!.setRepeatType(selectedType)
                    repeatRule!!.setRepeatRuleText(ruleText)
                    tv_repeat_date.text = ruleText
                }
                repeatDialog!!.showDialog(childFragmentManager, "repeattime")
            }
        })
        tv_confirm.setOnClickListener {
            // ConfirmAction receives the dialog itself, and it is run by
            // ViewContainerLoader.runAfterAd with the hosting activity. The cast fails if mcontext
            // is not an Activity.
            ViewContainerLoader.runAfterAd(mcontext as Activity, ConfirmAction(this))
        }
    }

    /**
     * This only changes the look: the end tab is shown bold on the selected background and the
     * start tab is dimmed. It does not change the selection state or the calendar mode.
     */
    private fun highlightEndTime() {
        tv_end_time.setTextColor(mcontext.resources.getColor(R.color.text_333))
        tv_end_time.setBackgroundResource(R.drawable.bg_tab_selected)
        tv_end_time.setTypeface(null, Typeface.BOLD)
        tv_start_time.setTextColor(mcontext.resources.getColor(R.color.text_999))
        tv_start_time.setBackgroundColor(mcontext.resources.getColor(R.color.tab_unselected_bg))
        tv_start_time.setTypeface(null, Typeface.NORMAL)
    }

    private fun refreshTimeDisplay() {
        // The constructor's all-day flag replaces the draft's value, so updateTimeText and the
        // time dialog read it from the draft after this.
        repeatRule!!.setAllDay(allDay)
        if (startTime != 0.toLong()) {
            startHour = SimpleDateFormat("HH").format(startTime)
            startMinute = SimpleDateFormat("mm").format(startTime)
        }
        if (endTime != 0.toLong()) {
            endHour = SimpleDateFormat("HH").format(endTime)
            endMinute = SimpleDateFormat("mm").format(endTime)
        }
        // For all-day events, the remind hour and minute come from the constructor, which defaults
        // to 09:00, and replace the defaults set in initView.
        if (allDay) {
            tv_selector_schedule_data.text = "全天"
            repeatRule!!.setRemindHour(remindHourTime)
            repeatRule!!.setRemindMinute(remindMineTime)
        } else {
            if (startPicked) {
                tv_selector_schedule_data.text = startHour.toString() + ":" + startMinute
            } else {
                tv_selector_schedule_data.text = endHour.toString() + ":" + endMinute
            }
        }
        // A value of 0 for remindTime or repeatType keeps the draft's defaults and leaves those
        // rows untouched.
        if (remindTime != 0) {
            repeatRule!!.setRemindType(remindTime)
            updateRemindText()
        }
        if (repeatType != 0) {
            repeatRule!!.setRepeatType(repeatType)
            repeatRule!!.setRepeatRuleText(repeatRuleText)
            tv_repeat_date.text = repeatRule!!.getRepeatRuleText()
        }
    }

    /**
     * With flag 1 only the start is shown, and any other flag shows "start ～ end". For example, a
     * start on 03-05 at 10:30 and an end of today at 18:00, not all day, give "03-05 10:30 ～ 今天
     * 18:00". When the event is all day, the time parts are empty, and a day that is 0 days from
     * today is shown as 今天. Both calendars must be non-null.
     */
    private fun updateTimeText(flag: Int) {
        val timeStr = if (!repeatRule!!.isAllDay()) "$startHour:$startMinute" else ""
        val endTimeStr = if (!repeatRule!!.isAllDay()) "$endHour:$endMinute" else ""
        val f = SimpleDateFormat("MM-dd")
        val startDate: String = if (DateFormatUtils.daysFromToday(startCalendar!!.timeInMillis) == 0) {
            "今天 $timeStr"
        } else {
            "${f.format(startCalendar!!.getTimeInMillis())} $timeStr"
        }
        if (flag == 1) {
            tvTimeShow.text = startDate
        } else {
            if (DateFormatUtils.daysFromToday(endCalendar!!.timeInMillis) == 0) {
                tvTimeShow.text = "${startDate} ～ 今天 $endTimeStr"
            } else {
                tvTimeShow.text =
                    "$startDate ～ ${f.format(endCalendar!!.getTimeInMillis())} $endTimeStr"
            }
        }
    }

    /**
     * This switches to start mode, styles the tabs to match, and moves the calendar back to the
     * stored start day. startCalendar must already be set, which initView does on both of its
     * paths.
     */
    private fun selectStartRange() {
        tv_start_time.isSelected = true
        tv_end_time.isSelected = false
        calendarView.setStartRange(true)
        tv_start_time.setTextColor(mcontext.resources.getColor(R.color.text_333))
        tv_start_time.setBackgroundResource(R.drawable.bg_tab_selected)
        tv_start_time.setTypeface(null, Typeface.BOLD)
        tv_end_time.setTextColor(mcontext.resources.getColor(R.color.text_999))
        tv_end_time.setBackgroundColor(mcontext.resources.getColor(R.color.tab_unselected_bg))
        tv_end_time.setTypeface(null, Typeface.NORMAL)
        calendarView.clearSelection()
        calendarView.scrollToDate(
            startCalendar!!.getYear(),
            startCalendar!!.getMonth(),
            startCalendar!!.day
        )
        if (repeatRule!!.isAllDay()) {
            tv_selector_schedule_data.text = "全天"
        } else {
            tv_selector_schedule_data.text = startHour.toString() + ":" + startMinute
        }
        updateTimeText(1)
    }

    /**
     * MonthGroup months start at 1 and Calendar.MONTH starts at 0, so March (3) becomes 2. Seconds
     * and milliseconds keep their values from Calendar.getInstance(). Nothing is written while no
     * start day exists.
     */
    private fun applyStartTime() {
        if (startCalendar != null) {
            val cal: Calendar = Calendar.getInstance()
            cal.set(Calendar.YEAR, startCalendar!!.getYear())
            cal.set(Calendar.MONTH, startCalendar!!.getMonth() - 1)
            cal.set(Calendar.DATE, startCalendar!!.day)
            cal.set(Calendar.HOUR_OF_DAY, startHour.toInt())
            cal.set(Calendar.MINUTE, startMinute.toInt())
            repeatRule!!.setStartTime(cal.getTimeInMillis())
        }
    }

    /**
     * This does the same as applyStartTime for the end, using endHour and endMinute. An end hour
     * string that is not numeric makes toInt throw.
     */
    private fun applyEndTime() {
        if (endCalendar != null) {
            val cal: Calendar = Calendar.getInstance()
            cal.set(Calendar.YEAR, endCalendar!!.getYear())
            cal.set(Calendar.MONTH, endCalendar!!.getMonth() - 1)
            cal.set(Calendar.DATE, endCalendar!!.day)
            cal.set(Calendar.HOUR_OF_DAY, endHour.toInt())
            cal.set(Calendar.MINUTE, endMinute.toInt())
            repeatRule!!.setEndTime(cal.getTimeInMillis())
        }
    }

     fun updateRemindText() {
        if (repeatRule != null) {
            // Types 1 to 6 show a day offset with the remind time. For example, type 2 at 09:00
            // reads "提前1天(09:00)". Types 8 to 13 are fixed labels without a time, 0 and 7 read 无,
            // and any other value leaves the text unchanged.
            when (repeatRule!!.getRemindType()) {
                0, 7 -> {
                    tv_selector_remind_date.text = "无"
                }
                1 -> {
                    tv_selector_remind_date.text =
                        "当天(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                2 -> {
                    tv_selector_remind_date.text =
                        "提前1天(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                3 -> {
                    tv_selector_remind_date.text =
                        "提前2天(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                4 -> {
                    tv_selector_remind_date.text =
                        "提前3天(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                5 -> {
                    tv_selector_remind_date.text =
                        "提前5天(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                6 -> {
                    tv_selector_remind_date.text =
                        "提前一周(" + repeatRule!!.getRemindHour() + ":" + repeatRule!!.getRemindMinute() + ")"
                }
                8 -> { // 准时 - 日程时间到达时
                    tv_selector_remind_date.text = "准时"
                }
                9 -> { // 提前5分钟
                    tv_selector_remind_date.text = "提前5分钟"
                }
                10 -> { // 提前30分钟
                    tv_selector_remind_date.text = "提前30分钟"
                }
                11 -> { // 提前1小时
                    tv_selector_remind_date.text = "提前1小时"
                }
                12 -> { // 提前1天
                    tv_selector_remind_date.text = "提前1天"
                }
                13 -> { // 提前2天
                    tv_selector_remind_date.text = "提前2天"
                }
            }
        }
    }

    /**
     * These public members let code outside the class read the draft and listener, set the hour
     * and minute fields, and rerun the private apply and summary steps in the same way the click
     * handlers do.
     */
    fun getRepeatRule(): ScheduleDraft? = repeatRule

    fun getRepeatRuleListener(): RepeatRuleListener? = repeatRuleListener

    fun getDialogContext(): Context = mcontext

    /**
     * This looks the view up in the fragment's root. requireView throws if it is called before
     * onViewCreated or after the view is destroyed.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    fun setStartHour(hour: String) { startHour = hour }

    fun setStartMinute(minute: String) { startMinute = minute }

    fun setEndHour(hour: String) { endHour = hour }

    fun setEndMinute(minute: String) { endMinute = minute }

    fun applyStartTimeFor() = applyStartTime()

    fun applyEndTimeFor() = applyEndTime()

    fun updateTimeTextFor(flag: Int) = updateTimeText(flag)

    interface OnDismissListener {
        fun onDismiss()
    }

    interface RepeatRuleListener {
        fun onRepeatRuleChanged(rule: ScheduleDraft)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here because the synthetic view accessors it uses need the inflated view.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun hideRemindViews() {
        // The null check skips hiding when the layout has no remind row. The other three views are
        // assumed to exist whenever it does.
        if (ly_selector_remind_date != null) {
            ly_selector_remind_date.visibility = View.GONE
            ly_repeat_date.visibility = View.GONE
            view_repeat_date.visibility = View.GONE
            view_selector_remind_date.visibility = View.GONE
        }
    }

}
