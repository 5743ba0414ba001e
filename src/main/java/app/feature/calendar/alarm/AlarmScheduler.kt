/*
 * Turns alarms, birthdays, commemoration days and schedules into system alarm-clock entries
 * through AlarmManagerCompat.setAlarmClock. The scheduling methods work out a delay in seconds
 * from the current minute of the day and the current second, then hand it to setAlarm,
 * setScheduleAlarm, setBirthdayAlarm or updateCommemorationDay, which add it to the wall clock.
 * Each entry pairs a shared PendingIntent that opens MainActivity with a broadcast to one receiver
 * class. The broadcast's action names the kind of item, its extras carry the item id, and the id
 * is also the request code. Because AlarmManager replaces an alarm whose PendingIntent is equal,
 * rescheduling the same item overwrites its earlier entry rather than adding one.
 */
package app.feature.calendar.alarm

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.core.app.AlarmManagerCompat

import com.core.base.App
import com.lorverex.zahsjd.MainActivity
import com.reminder.app.R
import com.ralrazo.ui.alarm.ReminderReceiver as ScheduleReceiver

import java.util.Calendar
import java.util.Date

import kotlin.math.pow

import app.alarm.Alarm
import app.common.util.DateFormatUtils as DateUtils
import app.common.util.DefaultTimeProvider
import app.common.util.remember
import app.common.util.set
import app.feature.calendar.alarm.birthday.model.Birthday
import app.feature.calendar.alarm.commemoration.model.CommemorationDay
import app.feature.calendar.alarm.schedule.model.Schedule

object AlarmScheduler {

    // 星期的位标志与名称，周一在前
    init {
        listOf(0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40)
        listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }

    fun getAlarmEarphone() = remember("alarm_earphone")

    fun getAlarmStyle() = remember("alarm_style")

    /**
     * Minutes since local midnight, e.g. 14:05 gives 14 * 60 + 5 = 845; the scheduling methods
     * compare item times of day against this.
     */
    fun currentMinuteOfDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    /**
     * Splits the count into day, hour, minute and second parts and appends only the non-zero ones
     * as plural resources, e.g. 90061 gives 1 day, 1 hour, 1 minute and 1 second. Zero or negative
     * input leaves every part non-positive, so the zero-minute string is returned.
     */
    fun formatSeconds(seconds: Int): String {
        val day = seconds / (24 * 60 * 60)
        val hour = seconds % (24 * 60 * 60) / (60 * 60)
        val minute = seconds % (60 * 60) / 60
        val second = seconds % 60

        val builder = StringBuilder()
        if (day > 0) builder.append(App.CONTEXT.resources.getQuantityString(R.plurals.format_day, day, day).format())
        if (hour > 0) builder.append(App.CONTEXT.resources.getQuantityString(R.plurals.format_hour, hour, hour).format())
        if (minute > 0) builder.append(App.CONTEXT.resources.getQuantityString(R.plurals.format_minute, minute, minute).format())
        if (second > 0) builder.append(App.CONTEXT.resources.getQuantityString(R.plurals.format_second, second, second).format())

        return builder.toString().trim().ifEmpty {
            App.CONTEXT.resources.getQuantityString(R.plurals.format_minute, 0, 0).format()
        }
    }

    /**
     * Converts to seconds, so the result never shows a seconds part, e.g. 61 minutes gives 1 hour
     * and 1 minute.
     */
    fun formatMinutes(minutes: Int): String {
        return formatSeconds(minutes * 60)
    }

    /**
     * Picks the next firing of an alarm from repeatDays and returns the delay text shown in the
     * toast, or an empty string if no day matched. The value -1 targets timeOfDay today, -2
     * targets it tomorrow, and any other value is read as a weekday bit mask.
     */
    fun scheduleNextNormalAlarm(tempAlarm: Alarm, isTip: Boolean): String {
        val calendar: Calendar = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY }
        var dateTip = ""
        val currentMinute = currentMinuteOfDay()
        if (tempAlarm.repeatDays == -1) {
            val minuteDiff = tempAlarm.timeOfDay - currentMinute
            // Subtracting the current second makes the alarm land on the start of the target
            // minute, e.g. timeOfDay 480 at 07:30:20 gives 30 * 60 - 20 = 1780 seconds.
            setAlarm(tempAlarm, minuteDiff * 60 - calendar.get(Calendar.SECOND))

            dateTip = formatMinutes(minuteDiff)
            // 显示提示信息：重复闹钟x天y:z后再次响铃
            if (isTip) Toast.makeText(App.CONTEXT, "重复闹钟，" + dateTip + "后再次响铃", Toast.LENGTH_LONG).show()
        } else if (tempAlarm.repeatDays == -2) {
            // Adding 24 * 60 shifts the same time of day to tomorrow, e.g. 08:00 seen at 07:30
            // gives 1470 minutes.
            val minuteDiff = tempAlarm.timeOfDay - currentMinute + 24 * 60
            setAlarm(tempAlarm, minuteDiff * 60 - calendar.get(Calendar.SECOND))
            dateTip = formatMinutes(minuteDiff)
            // 显示提示信息：重复闹钟x天y:z后再次响铃
            if (isTip) Toast.makeText(App.CONTEXT, "重复闹钟，" + dateTip + "后再次响铃", Toast.LENGTH_LONG).show()
        } else {
            // Eight passes cover today plus seven more days, so when today's time has passed on
            // the only selected weekday, pass 7 reaches the same weekday next week.
            for (i in 0 until 8) {
                Log.e("scheduleNextNormalAlarm", "$i")
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps Monday to
                // bit 0 and Sunday to bit 6. For example, Wednesday (4) gives 9 % 7 = 2, so the
                // flag is 0x04.
                val todayFlag = 2.0.pow((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7).toInt()
                // The infix and binds tighter than !=, so this tests (repeatDays and todayFlag) !=
                // 0. Today only counts if its time is still ahead.
                if (tempAlarm.repeatDays and todayFlag != 0 &&
                    (tempAlarm.timeOfDay > currentMinute || i > 0)) {
                    val minuteDiff = tempAlarm.timeOfDay - currentMinute + i * 24 * 60 // 分钟差值
                    val secondDiff = minuteDiff * 60 - calendar.get(Calendar.SECOND) // 秒钟差值
                    setAlarm(tempAlarm, secondDiff)
                    dateTip = formatMinutes(minuteDiff)

                    // 显示提示信息：重复闹钟x天y:z后再次响铃
                    if (isTip) Toast.makeText(App.CONTEXT, "重复闹钟，" + dateTip + "后再次响铃", Toast.LENGTH_LONG).show()
                    break
                }
                // Moves the calendar so the next pass reads the following weekday; currentMinute
                // stays fixed, and i * 24 * 60 supplies the day offset.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        return dateTip
    }


    /**
     * Request code 9996 and FLAG_UPDATE_CURRENT make every alarm entry share and refresh this one
     * show intent, which opens MainActivity with open_tab = 1.
     */
    fun mainActivityPendingIntent(): PendingIntent {
        val intent = Intent(App.CONTEXT, MainActivity::class.java).apply {
            putExtra("open_tab", 1)
        }
        return PendingIntent.getActivity(App.CONTEXT, 9996, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Multiplying by 1000L keeps the millisecond arithmetic in Long, so large second counts do not
     * overflow Int.
     */
    fun setAlarm(tempAlarm: Alarm, second: Int) {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        AlarmManagerCompat.setAlarmClock(
            alarmManager, System.currentTimeMillis() + second * 1000L,
            mainActivityPendingIntent(), tempAlarm.getAlarmPendingIntent()
        )
    }

    /**
     * The request code is the alarm id and the action is "alarm", so the intent stays distinct
     * from a birthday or schedule with the same id.
     */
    fun Alarm.getAlarmPendingIntent(): PendingIntent {
        val alarmIntent = Intent(App.CONTEXT, ScheduleReceiver::class.java).apply {
            action = "alarm"
            putExtra("alarm_id", id)
        }
        return PendingIntent.getBroadcast(App.CONTEXT, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The state value travels to the receiver as the birthday_state extra; the trigger time is
     * built the same way as in setAlarm.
     */
    fun setBirthdayAlarm(birthday: Birthday, state: Int, second: Int) {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        AlarmManagerCompat.setAlarmClock(
            alarmManager, System.currentTimeMillis() + second * 1000L,
            mainActivityPendingIntent(),
            birthday.getBirthdayPendingIntent(state)
        )
    }

    fun Birthday.getBirthdayPendingIntent(state: Int): PendingIntent {
        val alarmIntent = Intent(App.CONTEXT, ScheduleReceiver::class.java).apply {
            action = "birthday"
            putExtra("birthday_id", id)
            putExtra("birthday_state", state)
        }
        return PendingIntent.getBroadcast(App.CONTEXT, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Same pattern as setBirthdayAlarm, using the commemoration_day action and its own id and
     * state extras.
     */
    fun updateCommemorationDay(tempCommemorationDay: CommemorationDay, state: Int, second: Int) {
        Log.e("updateCommemorationDay----5", "$second")
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerAtMillis = System.currentTimeMillis() + second * 1000L
        Log.e("updateCommemorationDay----6", "$triggerAtMillis")
        AlarmManagerCompat.setAlarmClock(
            alarmManager, triggerAtMillis,
            mainActivityPendingIntent(),
            tempCommemorationDay.commemorationDayPendingIntent(state)
        )
    }

    fun CommemorationDay.commemorationDayPendingIntent(state: Int): PendingIntent {
        val alarmIntent = Intent(App.CONTEXT, ScheduleReceiver::class.java).apply {
            action = "commemoration_day"
            putExtra("commemoration_day_id", id)
            putExtra("commemoration_day_state", state)
        }
        return PendingIntent.getBroadcast(App.CONTEXT, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun cancelNotification(id: Int) {
        val manager = App.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE)
        (manager as NotificationManager).cancel(id)
    }




    /**
     * The cancel method further down rebuilds this same intent to match and remove the alarm, so
     * action, extras key and request code must stay in step with it.
     */
    fun getSchedulePendingIntent(tempSchedule: Schedule): PendingIntent {
        val alarmIntent = Intent(App.CONTEXT, ScheduleReceiver::class.java).apply {
            action = "schedule"
            putExtra("schedule_id", tempSchedule.id)
        }

        return PendingIntent.getBroadcast(
            App.CONTEXT,
            tempSchedule.id,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun setScheduleAlarm(tempSchedule: Schedule, second: Int) {
        val alarmManager = App.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        AlarmManagerCompat.setAlarmClock(
            alarmManager, System.currentTimeMillis() + second * 1000L,
            mainActivityPendingIntent(), getSchedulePendingIntent(tempSchedule)
        )
    }

    /**
     * Sets the schedule's reminder alarm, then its repeat alarm; both use the same PendingIntent,
     * so a repeat alarm set later replaces the reminder one.
     */
    fun scheduleNextSchedule(tempSchedule: Schedule) {
        if (tempSchedule.isDone) return // 已经完成的日程/闹钟不提醒
        val calendar: Calendar = Calendar.getInstance()
        val currentMinute = currentMinuteOfDay()
        val hasValidDate = DateUtils.isValid("${tempSchedule.year}-${tempSchedule.month}-${tempSchedule.day} ${tempSchedule.hour}:${tempSchedule.minute}")
        if (hasValidDate && tempSchedule.reminders != null && tempSchedule.reminders!!.size > 0) {
            // Reminders are tried from last to first, and the first one whose trigger lies in the
            // future is set. Types 2 to 8 take amount as minutes, types 9 and up scale it by unit,
            // and types 0 and 1 are skipped.
            for (i in (tempSchedule.reminders!!.size - 1) downTo 0) {
                if (tempSchedule.reminders!![i].type > 1 && tempSchedule.reminders!![i].type < 9) {
                    val beforeMinute = tempSchedule.reminders!![i].amount
                    // The deprecated Date constructor wants the year minus 1900 and a zero-based
                    // month, hence the two offsets.
                    val overDays = DateUtils.daysBetween(
                        calendar.time,
                        Date(tempSchedule.year - 1900, tempSchedule.month - 1, tempSchedule.day)
                    )
                    // The trigger is counted in minutes from today's midnight. If daysBetween
                    // gives 1 for a 09:00 schedule with a 30-minute reminder, that is 1440 + 540 -
                    // 30 = 1950, and at 22:00 (1320) the alarm fires 630 minutes ahead.
                    val minuteDiff = overDays * 24 * 60 + tempSchedule.hour * 60 + tempSchedule.minute - beforeMinute
                    Log.e("scheduleNextSchedule", "$overDays  $minuteDiff")
                    if (minuteDiff - currentMinute > 0) {
                        val secondDiff = (minuteDiff - currentMinute) * 60 - calendar.get(Calendar.SECOND) // 秒钟差值
                        setScheduleAlarm(tempSchedule, secondDiff.toInt())
                        break
                    }
                } else if (tempSchedule.reminders!![i].type > 1) {
                    // Unit 1 means minutes, 2 hours and 3 days; any other unit makes the reminder
                    // fire at the schedule time itself.
                    val beforeMinute = when(tempSchedule.reminders!![i].unit) {
                        1 -> tempSchedule.reminders!![i].amount
                        2 -> tempSchedule.reminders!![i].amount * 60
                        3 -> tempSchedule.reminders!![i].amount * 24 * 60
                        else -> 0
                    }
                    val overDays = DateUtils.daysBetween(
                        calendar.time,
                        Date(tempSchedule.year - 1900, tempSchedule.month - 1, tempSchedule.day)
                    )
                    val minuteDiff = overDays * 24 * 60 + tempSchedule.hour * 60 + tempSchedule.minute - beforeMinute
                    Log.e("scheduleNextSchedule", "$overDays  $minuteDiff")
                    if (minuteDiff - currentMinute > 0) {
                        val secondDiff = (minuteDiff - currentMinute) * 60 - calendar.get(Calendar.SECOND) // 秒钟差值
                        setScheduleAlarm(tempSchedule, secondDiff.toInt())
                        break
                    }
                }
            }
        }

        // Repeating is only set up when the end date is all zeros or passes checkDate.
        if ((tempSchedule.endYear == 0 && tempSchedule.endMonth == 0 && tempSchedule.endDay == 0) ||
            DateUtils.checkDate("${tempSchedule.endYear}-${tempSchedule.endMonth}-${tempSchedule.endDay} ${tempSchedule.endHour}:${tempSchedule.endMinute}")) {
            if (tempSchedule.repeatType > 0) {

                if (tempSchedule.repeatType == 1 || tempSchedule.repeatType == 2) {
                    // For repeat types 1 and 2, alarmId serves as the day selector with the same
                    // -1, -2 and weekday bit mask rules as scheduleNextNormalAlarm.
                    var alarmId = tempSchedule.alarmId
                    if (alarmId == -1) {
                        val secondDiff = (tempSchedule.hour * 60 + tempSchedule.minute - currentMinute) * 60 - calendar.get(Calendar.SECOND)
                        setScheduleAlarm(tempSchedule, secondDiff)
                        return
                    }
                    if (alarmId == -2) {
                        val secondDiff = (tempSchedule.hour * 60 + tempSchedule.minute - currentMinute + 24 * 60) * 60 - calendar.get(Calendar.SECOND)
                        setScheduleAlarm(tempSchedule, secondDiff)
                        return
                    }

                    // Uses the same weekday bit mapping and eight-pass search as
                    // scheduleNextNormalAlarm; the calendar's firstDayOfWeek does not affect
                    // DAY_OF_WEEK.
                    for (i in 0 until 8) {
                        val todayFlag = 2.0.pow((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7).toInt()
                        if (alarmId and todayFlag != 0 &&
                            (tempSchedule.hour * 60 + tempSchedule.minute > currentMinute || i > 0)) {
                            val minuteDiff = tempSchedule.hour * 60 + tempSchedule.minute - currentMinute + i * 24 * 60 // 分钟差值
                            val secondDiff = minuteDiff * 60 - calendar.get(Calendar.SECOND) // 秒钟差值
                            setScheduleAlarm(tempSchedule, secondDiff)
                            return
                        }
                        calendar.add(Calendar.DATE, 1)
                    }
                }
            }
        }
    }

    fun saveBirthdayId(id: Int) = set("birthday_id", id)
    fun getBirthdayId() = remember("birthday_id")

    fun saveScheduleId(id: Int) = set("schedule_id", id)
    fun getScheduleId() = remember("schedule_id")



    /**
     * Builds a blank schedule dated today by DefaultTimeProvider, with zero numbers, empty strings
     * and a fresh mutable list.
     */
    fun createDefaultSchedule(): Schedule {
        val (year, month, day) = DefaultTimeProvider.today()
        return Schedule(
            "", 0, 0, 0, "",
            year, month, day,
            0, 0, 0, 0, 0, 0, 0,
            mutableListOf(),
            0, 0, "", ""
        )
    }

    /**
     * A blank birthday dated today, with id 0, an empty list and all three flags false.
     */
    fun createDefaultBirthday(): Birthday {
        val (year, month, day) = DefaultTimeProvider.today()
        return Birthday(
            0, "",
            year, month, day,
            mutableListOf(),
            false, false, false
        )
    }



    fun createDefaultCommemorationDay(): CommemorationDay {
        val (year, month, day) = DefaultTimeProvider.today()
        return CommemorationDay(
            0, "",
            year, month, day,
            mutableListOf(),
            false, false, false
        )
    }

    /**
     * Sets an alarm within the next day from either a repeating interval or a fixed date. It
     * returns the delay text, or an empty string when nothing was set.
     */
    fun scheduleNextIntervalAlarm(alarm: Alarm, isTip: Boolean): String {
        val calendar: Calendar = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY }
        var dateTip = ""
        val currentMinute = currentMinuteOfDay()
        // The interval is in minutes, with a month counted as 30 days, e.g. 1 hour 30 minutes
        // gives 90.
        var anniversaryInterval =
            alarm.minuteInterval +
                    alarm.hourInterval * 60 +
                    alarm.dayInterval * 24 * 60 +
                    alarm.monthInterval * 30 * 24 * 60
        var minuteDiff = 0
        if (anniversaryInterval > 0 && DateUtils.checkDate("${alarm.year}-${alarm.month}-${alarm.day} ${alarm.hour}:${alarm.minute}")) {
            val startTime = DateUtils.parseMillis("${alarm.year}-${alarm.month}-${alarm.day} ${alarm.hour}:${alarm.minute}")
            // Whole minutes from this minute to the next start - k * interval after it; a point
            // in this minute has passed, so the next one is a whole interval away.
            minuteDiff = Math.floorMod(startTime / 60000 - System.currentTimeMillis() / 60000 - 1, anniversaryInterval.toLong()).toInt() + 1
        } else {
            // Without a valid interval start, the target is timeOfDay on the alarm's own date,
            // counted from now.
            minuteDiff = alarm.timeOfDay - currentMinute
            val overDays = DateUtils.daysBetween(
                calendar.time,
                Date(alarm.year - 1900, alarm.month - 1, alarm.day)
            )
            minuteDiff += overDays * 24 * 60
        }
        Log.e("updateCommemorationDay6", "$minuteDiff")
            // Only delays of 1 to 1439 minutes are set, so an alarm more than a day away, or
            // already past, is left unscheduled here.
            if (minuteDiff in 1 until 24 * 60) {
                val secondDiff = minuteDiff * 60 - calendar.get(Calendar.SECOND)
                setAlarm(alarm, secondDiff)
                dateTip = formatMinutes(minuteDiff)

                // 显示提示信息：重复闹钟x天y:z后再次响铃
                if (isTip) Toast.makeText(App.CONTEXT, "重复闹钟，" + dateTip + "后再次响铃", Toast.LENGTH_LONG).show()
            }
        return dateTip
    }

    fun saveCommemorationDayId(id: Int) = set("commemoration_day_id", id)
    fun getCommemorationDayId() = remember("commemoration_day_id")

    /**
     * These are aliases; setAlarm(schedule) overloads the Alarm version but routes to
     * scheduleNextSchedule.
     */
    fun layoutMode() = getAlarmStyle()
    fun remind(schedule: Schedule, second: Int) = setScheduleAlarm(schedule, second)
    fun setAlarm(schedule: Schedule) = scheduleNextSchedule(schedule)

    /** Takes back the alarm set for [schedule]. */
    fun cancel(context: Context, schedule: Schedule) =
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(getSchedulePendingIntent(schedule))
}
