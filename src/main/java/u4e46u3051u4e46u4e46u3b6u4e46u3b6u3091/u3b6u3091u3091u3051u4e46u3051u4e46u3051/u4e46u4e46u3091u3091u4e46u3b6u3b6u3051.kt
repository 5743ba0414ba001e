package u4e46u3051u4e46u4e46u3b6u4e46u3b6u3091.u3b6u3091u3091u3051u4e46u3051u4e46u3051

import app.common.util.DateFormatUtils
import app.feature.calendar.alarm.birthday.model.Birthday

/** The birthday list's default order. */
object u4e46u4e46u3091u3091u4e46u3b6u3b6u3051 {
    /** Orders [birthdays] in place by the days left to each one's next birthday, the nearest first. */
    fun 乆乆ゑ乆乆けけゑゑ(birthdays: MutableList<Birthday>) =
        birthdays.sortBy { DateFormatUtils.daysUntil("${it.year}-${it.month}-${it.day}") }
}
