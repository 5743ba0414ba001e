/*
 * Reads the device clock in the default time zone and returns a fresh array on every call, with
 * the month counted from 1.
 */
package app.common.util

import java.util.Calendar

/** Today's date. */
object DefaultTimeProvider {
    /** Today as year, month (1-12) and day. */
    fun today(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
