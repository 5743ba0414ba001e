package com.ralrazo.subtask.widget.view

import android.content.Context
import android.util.AttributeSet
import lib.calendar.core.model.entity.MonthGroup
import lib.calendar.core.view.CalendarHostView

/**
 * Stand-in for the calendar library's range calendar: a month of days in which taps pick a range.
 * In start mode (setStartRange(true)) a tap picks the first day; otherwise it picks the last one,
 * unless the tapped day comes before the first, which then starts the range anew.
 */
class RangeCalendarView(context: Context, attrs: AttributeSet?) : CalendarHostView(context, attrs) {
    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnCalendarRangeSelectListener {
        /** A pick that a limit on the range's length refused. */
        fun onCalendarSelectRange(calendar: MonthGroup, isEnd: Boolean)

        /** A tap on a day that cannot be picked. */
        fun onCalendarIntercept(calendar: MonthGroup)

        /** A picked first day (isEnd false) or last day (isEnd true). */
        fun onCalendarSelect(calendar: MonthGroup, isEnd: Boolean)
    }

    private var monthChangeListener: OnMonthChangeListener? = null
    private var rangeSelectListener: OnCalendarRangeSelectListener? = null
    private var startRange = true
    private val today = today()
    val curYear = today.year
    val curMonth = today.month
    val curDay = today.day

    /** The day last picked or scrolled to. */
    var selectedCalendar: MonthGroup = today
        private set

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    fun setOnCalendarRangeSelectListener(listener: OnCalendarRangeSelectListener) {
        rangeSelectListener = listener
    }

    override fun onPageChange(year: Int, month: Int) {
        monthChangeListener?.onMonthChange(year, month)
    }

    fun clearSelection() {
        selectStart = null
        selectEnd = null
        refresh()
    }

    /** Shows the current month. */
    fun initData() = show(today)

    fun setStartRange(startRange: Boolean) {
        this.startRange = startRange
    }

    /** Shows the month of the day and makes it the selected first day. */
    fun scrollToDate(year: Int, month: Int, day: Int) {
        selectedCalendar = MonthGroup(year, month, day)
        selectStart = selectedCalendar
        selectEnd = null
        show(selectedCalendar)
    }

    fun setSelectStartCalendar(calendar: MonthGroup?) {
        selectStart = calendar
        refresh()
    }

    fun setSelectEndCalendar(calendar: MonthGroup?) {
        selectEnd = calendar
        refresh()
    }

    fun prevMonth(smoothScroll: Boolean) = movePage(-1)

    fun nextMonth(smoothScroll: Boolean) = movePage(1)

    override fun onDayClick(day: MonthGroup) {
        if (isDisabled(day) || !isInRange(day)) {
            rangeSelectListener?.onCalendarIntercept(day)
            return
        }
        selectedCalendar = day
        val start = selectStart
        val isEnd = !startRange && start != null && day >= start
        if (isEnd) {
            selectEnd = day
        } else {
            selectStart = day
            selectEnd = null
        }
        refresh()
        rangeSelectListener?.onCalendarSelect(day, isEnd)
    }
}
