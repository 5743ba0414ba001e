/*
 * Gathers stateless date helpers. parse splits "y-M-d H:m" style text into a local-time Calendar
 * for the comparison and shifting helpers, startOfDay and daysBetween count calendar days for the
 * countdowns, and the rest format days, weekdays, repeats, star signs and zodiac years. Nothing is
 * cached: each call builds its own Calendar or SimpleDateFormat in the default time zone.
 */
package app.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/** Date arithmetic and formatting shared by the screens. */
object DateFormatUtils {
    private const val DAY = 24 * 60 * 60 * 1000L

    /** Whether "y-M-d H:m" names a real date and time. */
    fun isValid(dateTime: String): Boolean = try {
        // Non-lenient parsing rejects a date such as "2024-2-30 10:00" instead of rolling it into
        // March.
        SimpleDateFormat("y-M-d H:m").apply { isLenient = false }.parse(dateTime) != null
    } catch (e: ParseException) {
        false
    }

    /** Whether "y-M-d H:m" names a real date and time that has not passed yet. */
    fun checkDate(dateTime: String): Boolean = isValid(dateTime) && parseMillis(dateTime) > System.currentTimeMillis()

    /** The milliseconds of "y-M-d H:m". */
    fun parseMillis(dateTime: String): Long = parse(dateTime).timeInMillis

    /** Whole calendar days from [from] to [to]; negative when [to] is the earlier day. */
    fun daysBetween(from: Date, to: Date): Int =
        Math.round((startOfDay(to) - startOfDay(from)) / DAY.toDouble()).toInt()

    /** Whole calendar days from today to the day at [millis]; 0 for today. */
    fun daysFromToday(millis: Long): Int = daysBetween(Date(), Date(millis))

    /** The month and day at [millis], as "MM月dd日". */
    fun formatDate(millis: Long): String = SimpleDateFormat("MM月dd日").format(Date(millis))

    /**
     * Both ends are cut to midnight and the difference is rounded, so a 23- or 25-hour day around
     * a clock change still counts as one day; 23:00 on one day to 01:00 on the next gives 1.
     */
    private fun startOfDay(date: Date): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private val WEEKDAYS = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val ZODIAC = arrayOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")
    private val SIGNS = arrayOf("水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    /**
     * The day each month's star sign begins. starSignOf gives the previous month's sign before
     * that day, so 10 January gives "摩羯座".
     */
    private val SIGN_STARTS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    /** A "y-M-d" or "y-M-d H:m" text (zero padding optional) as a moment; all zeros is far in the past. */
    private fun parse(text: String): Calendar {
        // Any run of non-digits splits the numbers, and two zeros are appended, so "2024-03-05
        // 9:07" gives 2024, 3, 5, 9, 7 and "2024-3-5" gets hour and minute 0; text with fewer than
        // three numbers throws.
        val fields = text.split(Regex("\\D+")).filter { it.isNotEmpty() }.map { it.toInt() } + listOf(0, 0)
        return GregorianCalendar(fields[0], fields[1] - 1, fields[2], fields[3], fields[4])
    }

    /** Whether the day "y-M-d" is today or earlier. */
    fun isNotFutureDate(date: String): Boolean = !parse(date).after(Calendar.getInstance())

    /** True when [first] ("y-M-d H:m") is not later than [second]. */
    fun isNotAfter(first: String, second: String): Boolean = !parse(first).after(parse(second))

    /** True when [second] ("y-M-d H:m") is strictly later than [first]. */
    fun isBefore(first: String, second: String): Boolean = parse(second).after(parse(first))

    /** A day as "2024年3月5日 星期二". */
    fun formatDate(year: Int, month: Int, day: Int): CharSequence =
        "${year}年${month}月${day}日 星期" + WEEKDAYS[GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK) - 1]

    /** The moment "y-M-d H:m" moved by [seconds]. */
    fun shiftedDate(dateTime: String, seconds: Int): Date =
        parse(dateTime).apply { add(Calendar.SECOND, seconds) }.time

    /** A custom repeat after "每": the weekdays of [weekMask] (Monday first), else the days of [dayMask], else every [interval] days. */
    fun formatRepeat(interval: Int, weekMask: Int, dayMask: Int): String = when {
        // Bit 0 is Monday, and (it + 1) % 7 moves it onto the Sunday-first WEEKDAYS, so mask 65
        // (bits 0 and 6) gives "周一、周日".
        weekMask != 0 -> (0..6).filter { weekMask and (1 shl it) != 0 }.joinToString("、") { "周" + WEEKDAYS[(it + 1) % 7] }
        // Bit i stands for day i + 1, so mask 5 gives "月1日、3日".
        dayMask != 0 -> "月" + (0..30).filter { dayMask and (1 shl it) != 0 }.joinToString("、") { "${it + 1}日" }
        // Reached only when neither mask is set; an interval of 0 or 1 reads as every day.
        interval > 1 -> "${interval}天"
        else -> "天"
    }

    /** The star sign of a birthday, e.g. "双鱼座". */
    fun starSignOf(month: Int, day: Int): String =
        if (day >= SIGN_STARTS[month - 1]) SIGNS[month - 1] else SIGNS[(month + 10) % 12]

    /** The Chinese zodiac of a year, e.g. "属龙". */
    fun zodiacOf(year: Int): String = "属" + ZODIAC[Math.floorMod(year - 4, 12)]

    /** Days from today to the next time the month and day of "y-M-d" come round; 0 when that is today. */
    fun daysUntil(date: String): Int {
        // The anniversary is first moved into this year; the lenient calendar rolls February 29 to
        // March 1 in other years.
        val today = Calendar.getInstance()
        val next = parse(date).apply { set(Calendar.YEAR, today.get(Calendar.YEAR)) }
        // If this year's date has passed, it moves a year on: on 5 March 2024, "1990-3-1" becomes
        // 1 March 2025, 361 days away.
        if (daysBetween(today.time, next.time) < 0) next.add(Calendar.YEAR, 1)
        return daysBetween(today.time, next.time)
    }

    /** Same as daysUntil. */
    fun toDayNumber(date: String): Int = daysUntil(date)

    /** Whether [date] lies from [start] to [end], both included. */
    fun isBetween(date: Date, start: Date, end: Date): Boolean = !date.before(start) && !date.after(end)

    /** The date [date] (such as "2024-3-5") written in [pattern] (such as "yyyy-MM-dd"). */
    fun format(date: String, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).let { it.format(it.parse(date)!!) }

    /** The weekday of a day, such as "星期二". */
    fun describe(year: Int, month: Int, day: Int): String =
        "星期" + WEEKDAYS[GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK) - 1]

    /** The number of days in a month (1-12). */
    fun daysIn(year: Int, month: Int): Int = GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)

    fun now(): Long = System.currentTimeMillis()

    /** The time of day at [millis], as "HH:mm". */
    fun format(millis: Long): String = SimpleDateFormat("HH:mm").format(Date(millis))
}
