package com.picker.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.alarm.core.data.LunarConverter
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Stand-in for the lunar/Gregorian date picker view (the dialogs name it under com.picker.calendar,
 * com.widget.calendar and com.library.calendar.view): year, month and day wheels that show the
 * picked day in the Gregorian calendar or in the Chinese lunar one (leap months included, through
 * LunarConverter). The picked day is kept, and reported, as a Gregorian date.
 */
class CalendarPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)
    private var gregorian = true
    private var date: Calendar = GregorianCalendar()
    /** The months of the lunar year on the wheels, as LunarConverter.lunarMonths gives them. */
    private var lunarMonths: List<IntArray> = emptyList()
    private var listener: OnDateChangedListener? = null

    /** The picked day. */
    val calendarData: Schedule
        get() = Schedule(date.clone() as Calendar)

    init {
        orientation = HORIZONTAL
        for (picker in listOf(yearPicker, monthPicker, dayPicker)) {
            picker.wrapSelectorWheel = false
            picker.setOnValueChangedListener { _, _, _ -> onWheelChanged() }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        yearPicker.setFormatter("%d")
        setDay(date)
    }

    fun initDate(calendar: Calendar) = init(calendar, true)

    fun initLunarDate(calendar: ChineseCalendar, isGregorian: Boolean) = init(calendar, isGregorian)

    fun toLunarMode() {
        gregorian = false
        setDay(date)
    }

    fun toGregorianMode() {
        gregorian = true
        setDay(date)
    }

    fun setNumberPickerYearVisibility(visibility: Int) {
        yearPicker.visibility = visibility
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    // The same calls under the names CalendarDialog and DatePickerDialog use.
    fun setSchedule(calendar: ChineseCalendar, isGregorian: Boolean) = init(calendar, isGregorian)
    fun setDate(calendar: Calendar) = init(calendar, true)
    fun selectAll() = toLunarMode()
    fun clearSelection() = toGregorianMode()
    fun enableRangeSelection() = toLunarMode()
    fun enableSingleSelection() = toGregorianMode()

    private fun init(calendar: Calendar, isGregorian: Boolean) {
        gregorian = isGregorian
        setDay(calendar)
    }

    /** Picks [day] (kept within the years the wheels offer) and shows it on the wheels. */
    private fun setDay(day: Calendar) {
        date = GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        if (date.before(FIRST)) date = FIRST.clone() as Calendar
        if (date.after(LAST)) date = LAST.clone() as Calendar
        val year = date.get(Calendar.YEAR)
        val month = date.get(Calendar.MONTH) + 1
        if (gregorian) {
            setWheel(yearPicker, FIRST.get(Calendar.YEAR), LAST.get(Calendar.YEAR), year, null)
            setWheel(monthPicker, 1, 12, month, null)
            setWheel(dayPicker, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH), null)
        } else {
            val lunar = LunarConverter.lunarDate(year, month, date.get(Calendar.DAY_OF_MONTH))
            lunarMonths = LunarConverter.lunarMonths(lunar[0])
            val index = lunarMonths.indexOfFirst { it[0] == lunar[1] && it[1] == lunar[3] }
            setWheel(yearPicker, LunarConverter.lunarDate(FIRST.get(Calendar.YEAR), 1, 1)[0], LAST.get(Calendar.YEAR), lunar[0], null)
            setWheel(monthPicker, 1, lunarMonths.size, index + 1,
                lunarMonths.map { (if (it[1] == 1) "闰" else "") + LunarConverter.monthName(it[0]) })
            setWheel(dayPicker, 1, lunarMonths[index][2], lunar[2], (1..30).map { LunarConverter.dayName(it) })
        }
    }

    private fun setWheel(picker: NumberPicker, min: Int, max: Int, value: Int, names: List<String>?) {
        picker.displayedValues = null
        picker.minValue = min
        picker.maxValue = max
        picker.displayedValues = names?.subList(0, max - min + 1)?.toTypedArray()
        picker.value = value
    }

    /** A wheel was turned: picks the day the wheels now show, the day of the month kept within its length. */
    private fun onWheelChanged() {
        if (gregorian) {
            val month = GregorianCalendar(yearPicker.value, monthPicker.value - 1, 1)
            month.set(Calendar.DAY_OF_MONTH, dayPicker.value.coerceAtMost(month.getActualMaximum(Calendar.DAY_OF_MONTH)))
            setDay(month)
        } else {
            // The month keeps its number in another year; a leap month that year lacks becomes the plain one.
            val shown = lunarMonths[monthPicker.value - 1]
            val months = LunarConverter.lunarMonths(yearPicker.value)
            val month = months.firstOrNull { it[0] == shown[0] && it[1] == shown[1] } ?: months.first { it[0] == shown[0] }
            val solar = LunarConverter.toSolar(yearPicker.value, month[0], dayPicker.value.coerceAtMost(month[2]), month[1] == 1)
            setDay(GregorianCalendar(solar[0], solar[1] - 1, solar[2]))
        }
        listener?.onDateChanged(calendarData)
    }

    /** The picked day: [calendar] holds it in Gregorian fields, whichever calendar the wheels show. */
    class Schedule(val calendar: Calendar)

    fun interface OnDateChangedListener {
        fun onDateChanged(calendarData: Schedule)
    }

    private companion object {
        val FIRST = GregorianCalendar(1901, Calendar.JANUARY, 1)
        val LAST = GregorianCalendar(2099, Calendar.DECEMBER, 31)
    }
}
