package u4e46u3051u4e46u4e46u3b6u4e46u3b6u3091.u3b6u3091u3091u3051u4e46u3051u4e46u3051

import app.common.util.DateFormatUtils
import app.feature.calendar.alarm.birthday.model.Birthday

/** The birthday list's default order. */
object BirthdayOrder {
    /** Orders [birthdays] in place by the days left to each one's next birthday, the nearest first. */
    fun sortByNextBirthday(birthdays: MutableList<Birthday>) =
        birthdays.sortBy { DateFormatUtils.daysUntil("${it.year}-${it.month}-${it.day}") }
}
