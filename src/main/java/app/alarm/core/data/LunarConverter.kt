/*
 * Converts dates through ICU's ChineseCalendar. lunarDate and toSolar convert whole dates each
 * way, toLunar with monthName and dayName turns lunar numbers into Chinese text, and lunarMonths
 * lists a lunar year's months with their lengths. Every method builds its own calendar, so calls
 * share no state.
 */
package app.alarm.core.data

import android.icu.util.ChineseCalendar
import java.util.Calendar
import java.util.GregorianCalendar

/** Converts Gregorian dates to the Chinese lunar calendar and back, through ICU's ChineseCalendar. */
object LunarConverter {
    private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val TENS = arrayOf("初", "十", "廿", "三")
    private val DIGITS = arrayOf("十", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    /**
     * Added when setting EXTENDED_YEAR and subtracted when reading it, so lunarDate and toSolar
     * stay inverse only while both use this one value.
     */
    private const val YEAR_OFFSET = 2637

    /** The lunar date of a Gregorian one (month 1-12): year, month 1-12, day, and 1 in a leap month. */
    fun lunarDate(year: Int, month: Int, day: Int): IntArray {
        val lunar = ChineseCalendar()
        // Noon keeps the moment well away from either midnight, so the lunar day read back belongs
        // to the Gregorian day asked for.
        lunar.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        return intArrayOf(
            lunar.get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET, lunar.get(ChineseCalendar.MONTH) + 1,
            lunar.get(ChineseCalendar.DAY_OF_MONTH), lunar.get(ChineseCalendar.IS_LEAP_MONTH)
        )
    }

    /** The Gregorian date (year, month 1-12, day) of a lunar one. */
    fun toSolar(year: Int, month: Int, day: Int, leap: Boolean = false): IntArray {
        val lunar = ChineseCalendar()
        // Clearing first stops fields of the current time from mixing into the lunar date set
        // below.
        lunar.clear()
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + YEAR_OFFSET)
        lunar.set(ChineseCalendar.MONTH, month - 1)
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, if (leap) 1 else 0)
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day)
        val solar = Calendar.getInstance().apply { timeInMillis = lunar.timeInMillis }
        return intArrayOf(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH))
    }

    /** The lunar month and day of a Gregorian date as text, e.g. ["闰四月", "初八"]. */
    fun toLunar(year: Int, month: Int, day: Int): Array<String> {
        val lunar = lunarDate(year, month, day)
        return arrayOf((if (lunar[3] == 1) "闰" else "") + monthName(lunar[1]), dayName(lunar[2]))
    }

    fun monthName(month: Int) = MONTHS[month - 1] + "月"

    fun dayName(day: Int) = when (day) {
        // The general rule below would give "十十" for 10 and "廿十" for 20, so the round days are
        // named here; by that rule 8 gives "初八" and 23 gives "廿三".
        10 -> "初十"
        20 -> "二十"
        30 -> "三十"
        else -> TENS[day / 10] + DIGITS[day % 10]
    }

    /** The months of a lunar year in order, each as [month 1-12, 1 in a leap month else 0, its days]. */
    fun lunarMonths(year: Int): List<IntArray> {
        val lunar = ChineseCalendar()
        lunar.clear()
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + YEAR_OFFSET)
        lunar.set(ChineseCalendar.MONTH, 0)
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1)
        val months = ArrayList<IntArray>()
        while (lunar.get(ChineseCalendar.EXTENDED_YEAR) == year + YEAR_OFFSET) {
            months.add(intArrayOf(lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.IS_LEAP_MONTH),
                lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)))
            // Adding a month steps onto a leap month as its own entry, so a year with a leap
            // fourth month yields 13 entries, [4, 0, n] then [4, 1, n]; the loop stops once the
            // extended year moves on.
            lunar.add(ChineseCalendar.MONTH, 1)
        }
        return months
    }
}
