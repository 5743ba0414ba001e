/*
 * Reads the day view class names and the show mode (1 means week mode) from the layout attributes.
 * It builds the views by reflection through a constructor taking only a Context, then starts on
 * today. refresh rebuilds the month cells, from the Sunday on or before the 1st up to whole weeks,
 * and the seven cells of the current week. It then hides whichever view the mode does not show.
 * show and movePage move the shown month or week, refresh, then call onPageChange. The day views
 * ask the overridable isSelected, hasScheme, isInRange and isDisabled while drawing; a range whose
 * end precedes its start selects only the start.
 */
package lib.calendar.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.alarm.core.data.LunarConverter
import app.common.util.DateFormatUtils
import app.common.util.DefaultTimeProvider
import com.xd.calendar.seas.R
import lib.calendar.core.model.entity.MonthGroup
import java.util.Calendar
import java.util.Date

/**
 * Stand-in for the calendar library's calendar view. It shows a month of day cells (or one week in
 * week mode), drawn by the day view classes that the layout names in `month_view` and `week_view`,
 * pages through months and weeks, and keeps the selected day or range that the day views highlight.
 * Weeks start on Sunday.
 */
open class CalendarHostView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val monthView: BaseCalendarView?
    private val weekView: BaseCalendarView?
    protected var shownYear = 0
    protected var shownMonth = 0
    private var weekStart: MonthGroup
    protected var weekMode = false

    /** The selected day, or the first day of the selected range. */
    protected var selectStart: MonthGroup? = null

    /** The last day of the selected range; null while a single day is selected. */
    protected var selectEnd: MonthGroup? = null

    /** The day cells of the month shown, weeks filled out with the days of the months beside it. */
    protected var monthDays: List<MonthGroup> = emptyList()

    val itemHeight = (56 * resources.displayMetrics.density).toInt()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CalendarHostView)
        monthView = create(array.getString(R.styleable.CalendarHostView_month_view))
        weekView = create(array.getString(R.styleable.CalendarHostView_week_view))
        weekMode = array.getInt(R.styleable.CalendarHostView_calendar_show_mode, 0) == 1
        array.recycle()
        val today = today()
        shownYear = today.year
        shownMonth = today.month
        weekStart = weekStartOf(today)
        refresh()
    }

    private fun create(className: String?): BaseCalendarView? = className?.let {
        (Class.forName(it).getConstructor(Context::class.java).newInstance(context) as BaseCalendarView)
            .also { view -> addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    }

    fun today(): MonthGroup = DefaultTimeProvider.today().let { MonthGroup(it[0], it[1], it[2]) }

    private fun weekStartOf(day: MonthGroup): MonthGroup {
        val calendar = Calendar.getInstance().apply { timeInMillis = day.timeInMillis }
        return day.plusDays(1 - calendar.get(Calendar.DAY_OF_WEEK))
    }

    /** The day as a cell of the month [month] shown, with its lunar day (or lunar month on the 1st) as label. */
    private fun cell(day: MonthGroup, month: Int): MonthGroup = day.apply {
        val date = LunarConverter.lunarDate(year, this.month, this.day)
        lunar = if (date[2] == 1) LunarConverter.toLunar(year, this.month, this.day)[0] else LunarConverter.dayName(date[2])
        isCurrentMonth = this.month == month
    }

    /** Rebuilds the cells of the month (or week) shown and redraws them. */
    protected fun refresh() {
        val first = MonthGroup(shownYear, shownMonth, 1)
        val start = weekStartOf(first)
        val days = DateFormatUtils.daysIn(shownYear, shownMonth)
        val count = (DateFormatUtils.daysBetween(Date(start.timeInMillis), Date(first.timeInMillis)) + days + 6) / 7 * 7
        monthDays = (0 until count).map { cell(start.plusDays(it), shownMonth) }
        monthView?.setup(this, monthDays)
        weekView?.setup(this, (0 until 7).map { cell(weekStart.plusDays(it), weekStart.plusDays(3).month) })
        monthView?.visibility = if (weekMode) GONE else VISIBLE
        weekView?.visibility = if (weekMode) VISIBLE else GONE
    }

    /** Shows the month of [day], and the week that holds it. */
    protected fun show(day: MonthGroup) {
        shownYear = day.year
        shownMonth = day.month
        weekStart = weekStartOf(day)
        refresh()
        onPageChange(shownYear, shownMonth)
    }

    /** Pages [delta] months (weeks in week mode) on. */
    protected fun movePage(delta: Int) {
        if (weekMode) {
            weekStart = weekStart.plusDays(7 * delta)
            show(weekStart)
        } else {
            val calendar = Calendar.getInstance().apply { clear(); set(shownYear, shownMonth - 1 + delta, 1) }
            show(MonthGroup(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1))
        }
    }

    /** Called after paging to another month, with its year and month (1-12). */
    protected open fun onPageChange(year: Int, month: Int) {}

    /** Called when a day cell is tapped. */
    open fun onDayClick(day: MonthGroup) {}

    /** Whether [day] is the selected day or within the selected range. */
    open fun isSelected(day: MonthGroup): Boolean {
        val start = selectStart ?: return false
        val end = selectEnd
        return if (end == null || end < start) day == start else day in start..end
    }

    /** Whether [day] carries a mark (a scheme). */
    open fun hasScheme(day: MonthGroup): Boolean = false

    /** Whether [day] lies within the dates the calendar covers. */
    open fun isInRange(day: MonthGroup): Boolean = day.year in 1900..2099

    /** Whether taps on [day] are refused. */
    open fun isDisabled(day: MonthGroup): Boolean = false
}
