// Stand-in for the almanac's month-calendar library (com.uitii.qwpaos.chfgk.CalendarView), which no registry
// serves: a month grid with the lunar day under each date; a swipe pages the month, a tap selects a day.
package com.uitii.qwpaos.chfgk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.alarm.core.data.LunarConverter
import app.common.util.DateFormatUtils
import app.common.util.DefaultTimeProvider
import com.ralrazo.view.bean.CalendarDay
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.abs

class CalendarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dp = resources.displayMetrics.density
    private val headerHeight = 28 * dp
    private val rowHeight = 52 * dp
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val today = DefaultTimeProvider.today()
    private var firstMonth = today
    private var firstSelected: IntArray? = null
    private var year = today[0]
    private var month = today[1]
    private var selected: IntArray? = null
    private var pagerListener: ((Int, IntArray) -> Unit)? = null
    private var chooseListener: ((View?, CalendarDay) -> Unit)? = null
    private var downX = 0f

    /** The month shown by load() and reset(), as "year.month". */
    fun setCurrentDate(date: String) {
        firstMonth = parse(date)
    }

    /** The day selected by load() and reset(), as "year.month.day". */
    fun setSelectedDate(date: String) {
        firstSelected = parse(date)
    }

    /** Shows the first month with its selected day. */
    fun load() {
        year = firstMonth[0]
        month = firstMonth[1]
        selected = firstSelected
        invalidate()
    }

    /** Goes back to the first month and its selected day. */
    fun reset() = show(firstMonth[0], firstMonth[1], firstSelected)

    /** Shows the month of the given day and selects that day. */
    fun setDate(year: Int, month: Int, day: Int) = show(year, month, intArrayOf(year, month, day))

    /** Called with the month's position (months since year 0) and [year, month] whenever the month shown changes. */
    fun setOnPagerChangeListener(listener: (Int, IntArray) -> Unit) {
        pagerListener = listener
    }

    /** Called with the day that a tap selects. */
    fun setOnSingleChooseListener(listener: (View?, CalendarDay) -> Unit) {
        chooseListener = listener
    }

    private fun parse(date: String) = date.split(".").map { it.toInt() }.toIntArray()

    private fun show(year: Int, month: Int, day: IntArray?) {
        val paged = year != this.year || month != this.month
        this.year = year
        this.month = month
        selected = day
        invalidate()
        if (paged) pagerListener?.invoke(year * 12 + month - 1, intArrayOf(year, month))
    }

    /** Column of the month's first day, Sunday first. */
    private fun firstColumn() = GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1

    private fun daysInMonth() = DateFormatUtils.daysIn(year, month)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec).takeIf { it > 0 } ?: (350 * dp).toInt()
        setMeasuredDimension(width, (headerHeight + 6 * rowHeight).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / 7f
        paint.textSize = 13 * dp
        paint.color = Color.parseColor("#999999")
        "日一二三四五六".forEachIndexed { i, c -> canvas.drawText(c.toString(), cellWidth * (i + 0.5f), headerHeight * 0.7f, paint) }
        for (day in 1..daysInMonth()) {
            val cell = firstColumn() + day - 1
            val x = cellWidth * (cell % 7 + 0.5f)
            val y = headerHeight + rowHeight * (cell / 7 + 0.5f)
            val isSelected = selected?.contentEquals(intArrayOf(year, month, day)) == true
            val isToday = today.contentEquals(intArrayOf(year, month, day))
            if (isSelected || isToday) {
                paint.color = Color.parseColor("#3F7CF6")
                paint.style = if (isSelected) Paint.Style.FILL else Paint.Style.STROKE
                paint.strokeWidth = 1.5f * dp
                canvas.drawCircle(x, y, minOf(cellWidth, rowHeight) * 0.45f, paint)
                paint.style = Paint.Style.FILL
            }
            paint.textSize = 16 * dp
            paint.color = if (isSelected) Color.WHITE else if (isToday) Color.parseColor("#3F7CF6") else Color.parseColor("#333333")
            canvas.drawText(day.toString(), x, y, paint)
            val lunar = LunarConverter.toLunar(year, month, day)
            paint.textSize = 10 * dp
            paint.color = if (isSelected) Color.WHITE else Color.parseColor("#999999")
            canvas.drawText(if (lunar[1] == "初一") lunar[0] else lunar[1], x, y + 14 * dp, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                if (abs(dx) > 48 * dp) {
                    // A swipe to the left shows the next month, to the right the previous one.
                    val next = GregorianCalendar(year, month - 1, 1).apply { add(Calendar.MONTH, if (dx < 0) 1 else -1) }
                    show(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, selected)
                } else {
                    performClick()
                    val row = ((event.y - headerHeight) / rowHeight).toInt()
                    val day = row * 7 + (event.x / (width / 7f)).toInt() - firstColumn() + 1
                    if (event.y >= headerHeight && day in 1..daysInMonth()) {
                        selected = intArrayOf(year, month, day)
                        invalidate()
                        chooseListener?.invoke(this, CalendarDay(year, month, day))
                    }
                }
            }
        }
        return true
    }

    override fun performClick() = super.performClick()
}
