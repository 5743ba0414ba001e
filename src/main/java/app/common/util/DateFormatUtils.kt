package app.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Date arithmetic and formatting shared by the screens. */
object DateFormatUtils {
    private const val DAY = 24 * 60 * 60 * 1000L

    private fun parse(dateTime: String): Date? = try {
        SimpleDateFormat("y-M-d H:m").apply { isLenient = false }.parse(dateTime)
    } catch (e: ParseException) {
        null
    }

    /** Whether "y-M-d H:m" names a real date and time. */
    fun isValid(dateTime: String): Boolean = parse(dateTime) != null

    /** Whether "y-M-d H:m" names a real date and time that has not passed yet. */
    fun checkDate(dateTime: String): Boolean = (parse(dateTime)?.time ?: 0L) > System.currentTimeMillis()

    /** The milliseconds of "y-M-d H:m", 0 when it is no date. */
    fun parseMillis(dateTime: String): Long = parse(dateTime)?.time ?: 0L

    /** Whole calendar days from [from] to [to]; negative when [to] is the earlier day. */
    fun daysBetween(from: Date, to: Date): Int =
        Math.round((startOfDay(to) - startOfDay(from)) / DAY.toDouble()).toInt()

    private fun startOfDay(date: Date): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
