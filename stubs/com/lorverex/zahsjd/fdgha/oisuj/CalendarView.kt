// Stand-in for the home screen's calendar widget from the calendar library the code carries under its own
// package names: a week or a month of days drawn by the layout's day views; a tap selects a day, a
// sideways swipe pages on, and days with schedules carry a mark.
package com.lorverex.zahsjd.fdgha.oisuj

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import lib.calendar.core.model.entity.MonthGroup
import lib.calendar.core.view.CalendarHostView
import java.util.Calendar
import kotlin.math.abs

class CalendarView(context: Context, attrs: AttributeSet?) : CalendarHostView(context, attrs) {
    interface Listener {
        fun onCalendarOutOfRange(calendar: MonthGroup?)

        fun onCalendarSelect(calendar: MonthGroup?, isClick: Boolean)
    }

    private var viewChangeListener: ((Boolean) -> Unit)? = null
    private var selectListener: Listener? = null
    private var monthChangeListener: ((Int, Int) -> Unit)? = null
    private var schemes: Map<String, MonthGroup> = emptyMap()
    private var reportedMonth = shownYear * 12 + shownMonth
    private var downX = 0f
    private var downY = 0f

    /** The selected day. */
    var selectedCalendar: MonthGroup = today()
        private set

    /** The day cells of the month shown (the month of the selected day in week mode). */
    val currentMonthCalendars: List<MonthGroup> get() = monthDays

    init {
        selectStart = selectedCalendar
    }

    /** Called with true when the calendar turns to one week, false when it shows the whole month. */
    fun setOnViewChangeListener(listener: (Boolean) -> Unit) {
        viewChangeListener = listener
    }

    fun setOnCalendarSelectListener(listener: Listener) {
        selectListener = listener
    }

    /** Called with the year and month (1-12) whenever another month comes to be shown. */
    fun setOnMonthChangeListener(listener: (Int, Int) -> Unit) {
        monthChangeListener = listener
    }

    /** Marks the days given, keyed by their yyyyMMdd text. */
    fun setSchemeDate(schemes: Map<String, MonthGroup>) {
        this.schemes = schemes
        refresh()
    }

    override fun hasScheme(day: MonthGroup) = schemes.containsKey(day.toString())

    fun refreshView() = refresh()

    fun scrollToCurrent() = select(today(), false)

    fun setSelectedDate(year: Int, month: Int, day: Int) = select(MonthGroup(year, month, day), false)

    override fun onDayClick(day: MonthGroup) = select(day, true)

    /** Shows one week (true) or the whole month (false) around the selected day. */
    fun showWeek(week: Boolean) {
        weekMode = week
        show(selectedCalendar)
        viewChangeListener?.invoke(week)
    }

    private fun select(day: MonthGroup, isClick: Boolean) {
        if (!isInRange(day)) {
            selectListener?.onCalendarOutOfRange(day)
            return
        }
        selectedCalendar = day
        selectStart = day
        show(day)
        selectListener?.onCalendarSelect(day, isClick)
    }

    override fun onPageChange(year: Int, month: Int) {
        if (year * 12 + month == reportedMonth) return
        reportedMonth = year * 12 + month
        monthChangeListener?.invoke(year, month)
    }

    /** Pages to the next (1) or previous (-1) week or month, selecting the same weekday or the month's first day. */
    private fun page(delta: Int) = select(
        if (weekMode) selectedCalendar.plusDays(7 * delta)
        else Calendar.getInstance().run {
            clear()
            set(shownYear, shownMonth - 1 + delta, 1)
            MonthGroup(get(Calendar.YEAR), get(Calendar.MONTH) + 1, 1)
        }, false
    )

    private fun isSwipe(event: MotionEvent): Boolean {
        val dx = abs(event.x - downX)
        return dx > ViewConfiguration.get(context).scaledTouchSlop && dx > abs(event.y - downY)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
        }
        return event.actionMasked == MotionEvent.ACTION_MOVE && isSwipe(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && isSwipe(event)) page(if (event.x < downX) 1 else -1)
        return true
    }
}
