package app.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Date arithmetic and formatting shared by the screens. */
object DateFormatUtils {
    private const val DAY = 24 * 60 * 60 * 1000L

    /** Whole calendar days from [from] to [to]; negative when [to] is the earlier day. */
    fun daysBetween(from: Date, to: Date): Int =
        Math.round((startOfDay(to) - startOfDay(from)) / DAY.toDouble()).toInt()

    /** Whole calendar days from today to the day at [millis]; 0 for today. */
    fun daysFromToday(millis: Long): Int = daysBetween(Date(), Date(millis))

    /** The month and day at [millis], as "MM月dd日". */
    fun formatDate(millis: Long): String = SimpleDateFormat("MM月dd日").format(Date(millis))

    private fun startOfDay(date: Date): Long = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
