/*
 * Robolectric tests that go from the schedule list into AddReminderActivity and its option
 * screens. They then check what lands in ScheduleRepository, in the shadow AlarmManager, and back
 * in the list. Each option screen is built by hand from the intent the add page started for a
 * result. Its result is handed back with receiveResult, because Robolectric does not chain
 * activities by itself. Times are compared to the whole minute, because the add page starts its
 * begin time at the current clock.
 */
package com.lorverex.zahsjd.paosi.qqjskk

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ConfirmDialog
import app.alarm.ScheduleRepository
import app.alarm.tap
import app.alarm.spin
import app.feature.calendar.alarm.schedule.model.Reminder
import app.feature.calendar.alarm.schedule.model.Schedule
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.lorverex.zahsjd.paosi.ssjad.ReminderSettingActivity
import com.lorverex.zahsjd.paosi.ssjad.RepeatSettingActivity
import com.shawnlin.numberpicker.NumberPicker
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class ScheduleListActivityTest {
    /**
     * Alarms are read from the shadow of the AlarmManager reached through the given activity. Both
     * tests pass the add page.
     */
    private fun alarms(activity: Activity) = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    /**
     * The main looper is idled so the adapter binds. Then one item view is returned per position,
     * and !! expects every position to be laid out.
     */
    private fun RecyclerView.holders(): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun scheduleAddedOnTheAddPageIsStoredWithItsReminderAlarmedAndListedUnderItsDay() {
        // The page's begin time starts at now, and now is read again below: both fall in one minute.
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(100)
        // An older schedule on 1 January 2020 gives the list a second, earlier day to order
        // against.
        ScheduleRepository.insert(Schedule().apply { title = "旧日程"; startTime = GregorianCalendar(2020, 0, 1, 9, 0).timeInMillis })
        val list = Robolectric.buildActivity(ScheduleListActivity::class.java).setup()
        list.get().findViewById<View>(R.id.tv_right_title).tap()
        val page = Robolectric.buildActivity(AddReminderActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        // Pausing and stopping the list stands for it being behind the add page.
        // restart().resume() later brings it back to the front.
        list.pause().stop()
        assertEquals("添加日程", page.findViewById<TextView>(R.id.tv_title).text)

        page.findViewById<View>(R.id.tv_right_title).tap()
        // Saving with an empty title is refused with a toast, and the page stays open for the
        // title set next.
        assertEquals("请输入日程内容", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.add_schedule_input_title).setText("复诊")
        // The begin time starts at now; a year later keeps its reminder ahead.
        page.findViewById<View>(R.id.add_schedule_begin_time_date).tap()
        val picker = ShadowDialog.getLatestDialog()
        // One step up on the year wheel moves the begin date a year ahead, which keeps the
        // 5-minute reminder in the future.
        picker.findViewById<NumberPicker>(R.id.number_year).spin(1)
        picker.findViewById<View>(R.id.tv_set).tap()
        val now = Calendar.getInstance()
        // The expected begin is today's date and minute one year on, with seconds and milliseconds
        // zeroed. For example, 9:07:42 now gives 9:07:00 next year.
        val begin = Calendar.getInstance().apply { set(now[Calendar.YEAR] + 1, now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH], now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], 0); set(Calendar.MILLISECOND, 0) }
        // The page puts two spaces between date and time. Month, day and hour are not zero-padded;
        // only the minute is.
        assertEquals("${begin[Calendar.YEAR]}-${begin[Calendar.MONTH] + 1}-${begin[Calendar.DAY_OF_MONTH]}  ${begin[Calendar.HOUR_OF_DAY]}:%02d".format(begin[Calendar.MINUTE]),
            page.findViewById<TextView>(R.id.add_schedule_begin_time_date).text)

        page.findViewById<View>(R.id.add_schedule_remind).tap()
        val request = shadowOf(page).nextStartedActivityForResult
        // The add page asks for reminders with request code 10001. The reminder screen's result is
        // delivered back under it.
        assertEquals(10001, request.requestCode)
        val reminders = Robolectric.buildActivity(ReminderSettingActivity::class.java, request.intent).setup().get()
        // Option 3 is the five-minutes-before choice, which is saved below as Reminder(3, 5).
        reminders.findViewById<CheckBox>(R.id.reminder_setting_state3).tap()
        reminders.findViewById<View>(R.id.tv_right_title).tap()
        shadowOf(page).receiveResult(request.intent, shadowOf(reminders).resultCode, shadowOf(reminders).resultIntent)
        val shown = page.findViewById<RecyclerView>(R.id.add_schedule_remind_list).holders().single()
        assertEquals("5分钟前提醒:", shown.text(R.id.item_reminder_time_title))

        page.findViewById<View>(R.id.tv_right_title).tap()
        assertTrue(page.isFinishing)
        val saved = ScheduleRepository.getAllSchedules().single { it.title == "复诊" }
        assertEquals(listOf(Reminder(3, 5)), saved.reminders)
        assertEquals(begin.timeInMillis, saved.startTime)
        val alarm = alarms(page).single()
        assertEquals(saved.id, shadowOf(alarm.operation).savedIntent.getIntExtra("schedule_id", 0))
        // The expected trigger is begin minus five minutes. Dividing both sides by 60000 compares
        // whole minutes, so a sub-minute offset in the trigger does not fail the test.
        assertEquals((begin.timeInMillis - 5 * 60 * 1000) / 60000, alarm.triggerAtTime / 60000)

        // Back on the list, the days come in order, each with its schedules.
        list.restart().resume()
        val days = list.get().findViewById<RecyclerView>(R.id.rcv_schedule_list).holders()
        // Day headers follow start time. The 2020 schedule's day comes first, then the new
        // schedule's own date string.
        assertEquals(listOf("2020年01月01日", saved.date), days.map { it.text(R.id.tv_month_title) })
        val row = days[1].findViewById<RecyclerView>(R.id.recyclerViewItems).holders().single()
        assertEquals("复诊", row.text(R.id.item_reminder_title))
        // Tapping a schedule takes its alarm back once confirmed.
        row.performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.schedule_confirm_submit).tap()
        assertTrue(alarms(page).isEmpty())
        list.destroy()
    }

    @Test
    fun customRepeatFollowsTheBeginWeekdayAndRingsAWeekOn() {
        val list = Robolectric.buildActivity(ScheduleListActivity::class.java).setup()
        // With nothing stored, the empty-state view is what opens the add page.
        list.get().findViewById<View>(R.id.ll_schedule_empty).tap()
        val page = Robolectric.buildActivity(AddReminderActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.add_schedule_input_title).setText("例会")
        page.findViewById<View>(R.id.add_schedule_repeat).tap()
        val request = shadowOf(page).nextStartedActivityForResult
        val repeat = Robolectric.buildActivity(RepeatSettingActivity::class.java, request.intent).setup().get()
        repeat.findViewById<View>(R.id.schedule_repeat_radio_three).tap()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes the Sunday-first
        // string of weekday characters.
        val weekday = "日一二三四五六"[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("每周$weekday", repeat.findViewById<TextView>(R.id.repeat_setting_checked).text)
        repeat.findViewById<View>(R.id.tv_right_title).tap()
        shadowOf(page).receiveResult(request.intent, shadowOf(repeat).resultCode, shadowOf(repeat).resultIntent)
        assertEquals("每周$weekday", page.findViewById<TextView>(R.id.add_schedule_repeat_text).text)

        page.findViewById<View>(R.id.tv_right_title).tap()
        val saved = ScheduleRepository.getAllSchedules().single()
        // The weekly choice saves repeatType 2 and a single weekday bit in alarmId. (DAY_OF_WEEK +
        // 5) % 7 maps Monday (2) to bit 0 and Sunday (1) to bit 6. For example, Wednesday (4)
        // gives 1 shl 2 = 4.
        assertEquals(listOf(2, 1 shl ((Calendar.getInstance()[Calendar.DAY_OF_WEEK] + 5) % 7)), listOf(saved.repeatType, saved.alarmId))
        // It begins this minute, so its next ring is the same time a week on.
        assertEquals((saved.startTime + 7 * 24 * 60 * 60 * 1000L) / 60000, alarms(page).single().triggerAtTime / 60000)
        list.destroy()
    }
}
