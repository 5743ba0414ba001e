/*
 * The file holds top-level gesture helpers shared by the tests in this package, then Robolectric
 * tests for HomeFragment hosted in a bare AppCompatActivity. The helpers advance the shadow clock,
 * click or send synthetic touches, and idle the main looper so posted work finishes before any
 * assertion. Tests seed ScheduleRepository directly or through the editor dialog. They then read
 * the notes list, the date labels, the calendar's scheme marks and the shadow AlarmManager. The
 * fragment is added only on first use of `home`, so schedules stored before that are loaded when
 * it first shows.
 */
package com.ralrazo.subtask

import android.app.AlarmManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ScheduleRepository
import app.feature.calendar.alarm.schedule.model.Schedule
import app.schedule.core.web.WebViewActivity
import com.app.module.feedback.SettingsActivity
import com.google.gson.JsonParser
import com.lorverex.zahsjd.fdgha.oisuj.CalendarView
import com.xd.calendar.seas.R
import lib.calendar.core.model.entity.MonthGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/* Gestures shared by the schedule tests: home, its editor and the detail screen. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Clicks [view] a second after the last click, as the click guards want, and lets its work run. */
fun tap(view: View) {
    // Moving the fake clock a second ahead before every click gets past guards that ignore clicks
    // too close together. Without it, repeated taps in one test would be dropped.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    view.performClick()
    // Idling runs posted work, such as list refreshes and dialogs, before the caller asserts.
    idle()
}

fun <T : View> DialogFragment.view(id: Int): T = requireView().findViewById(id)

/**
 * The cast fails when no fragment has the tag, so call this only after the dialog has been shown.
 */
fun child(parent: DialogFragment, tag: String) = parent.childFragmentManager.findFragmentByTag(tag) as DialogFragment

/** A finger down on [view] at [x], [y], moved by [dx], [dy] and lifted. */
fun touch(view: View, x: Float, y: Float, dx: Float = 0f, dy: Float = 0f) {
    // All events share one down time, so the view sees them as a single gesture.
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    // Two moves, at 50 and 400 ms, both go to the end point, and the lift follows at 500 ms. With
    // dx and dy at zero the gesture is a plain tap.
    for (t in listOf(50, 400)) view.dispatchTouchEvent(MotionEvent.obtain(time, time + t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    idle()
}

/** Taps [day] of the month of [first] (its 1st) in a month grid. */
fun tapDay(grid: View, first: Calendar, day: Int) {
    // Cells run Sunday first, and DAY_OF_WEEK of the 1st minus 1 is that day's column. For
    // example, a month starting on Wednesday (4) puts day 12 at index 3 + 11 = 14: row 2, column
    // 0.
    val index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1
    // The row count is the ceiling of (leading blanks + days in month) / 7. For example, 3 blanks
    // + 30 days + 6 = 39, and 39 / 7 gives 5.
    val rows = (first.get(Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7
    // The touch lands at the cell's centre: half a cell past its column and row.
    touch(grid, (index % 7 + 0.5f) * grid.width / 7, (index / 7 + 0.5f) * grid.height / rows)
}

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * The controller is kept so that a test can recreate the activity.
     */
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = screen.get()
    private val home: View by lazy {
        // commitNow adds the fragment synchronously, so its view is in place before idle.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        idle()
        activity.findViewById(android.R.id.content)
    }
    /**
     * A getter rather than a stored value, so the calendar is found in `home` afresh each time.
     */
    private val calendar: CalendarView get() = home.findViewById(R.id.calendarView)

    private fun rows(id: Int) = home.findViewById<RecyclerView>(id).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(id: Int) = rows(id).map { it.findViewById<TextView>(R.id.tv_note_title).text.toString() }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    private fun millis(year: Int, month: Int, day: Int, hour: Int, minute: Int = 0) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute) }.timeInMillis

    private fun store(title: String, start: Long, end: Long, subtasks: String? = null) = Schedule().apply {
        this.title = title
        startTime = start
        endTime = end
        subtaskJson = subtasks
        ScheduleRepository.insert(this)
    }

    @Test
    fun scheduleMadeFromPlusShowsOnItsMarkedDayWithItsAlarm() {
        home
        tap(home.findViewById(R.id.iv_main_new_task))
        // The editor dialog is registered under an empty tag.
        val editor = activity.supportFragmentManager.findFragmentByTag("") as DialogFragment
        tap(editor.view(R.id.iv_create_schedule))
        // Creating without a title is refused with a toast and leaves the editor open.
        assertEquals("请输入日程标题", ShadowToast.getTextOfLatestToast())
        editor.view<EditText>(R.id.et_title).setText("Dentist")

        tap(editor.view(R.id.iv_date))
        val dateDialog = child(editor, "date4")
        tap(dateDialog.view(R.id.tv_next))
        // This is the 1st of next month. It places the day taps in the dialog's grid and names the
        // month expected on home.
        val next = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        val (year, month) = next.get(Calendar.YEAR) to next.get(Calendar.MONTH) + 1
        // Day cells are drawn in the calendar view's first child, so touches go there.
        val grid = dateDialog.view<View>(R.id.calendarView).let { (it as android.view.ViewGroup).getChildAt(0) }
        tapDay(grid, next, 12)
        // tv_end_time makes the next day tap set the end date, so the range runs from the 12th to
        // the 14th.
        tap(dateDialog.view(R.id.tv_end_time))
        tapDay(grid, next, 14)
        tap(dateDialog.view(R.id.ly_selector_remind_date))
        val remindPicker = child(dateDialog, "selectorRemindTimeDialog")
        // rb_day_three gives the reminder that the alarm check at the end expects: 9:00 on the day
        // before the start.
        tap(remindPicker.view(R.id.rb_day_three))
        tap(remindPicker.view(R.id.tv_confirm))
        tap(dateDialog.view(R.id.tv_confirm))
        tap(editor.view(R.id.iv_create_schedule))
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())

        // To that day: the month view, a swipe on to next month, a tap on the 12th.
        tap(home.findViewById(R.id.mState))
        // A 200-pixel leftward drag on the month view pages on to next month.
        touch(calendar, 300f, 40f, dx = -200f)
        assertEquals(String.format("%d.%02d", year, month), text(R.id.tv_home_date))
        tapDay(calendar.getChildAt(0), next, 12)
        assertEquals(listOf("Dentist"), titles(R.id.rv_notes))
        assertEquals("$month-12", text(R.id.tv_list_date))
        // Marks appear on the 12th to the 14th only, the days the schedule spans.
        assertEquals(listOf(11, 12, 13, 14, 15).map { calendar.hasScheme(MonthGroup(year, month, it)) }, listOf(false, true, true, true, false))

        val alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(ScheduleRepository.getAllSchedules().single().id, shadowOf(alarm.operation).savedIntent.getIntExtra("schedule_id", 0))
        // The trigger may be up to a minute from 9:00 on the 11th, the day before the start.
        assertEquals(millis(year, month, 11, 9).toDouble(), alarm.triggerAtMs.toDouble(), 60_000.0)
    }

    @Test
    fun theEditorAndItsDateDialogComeBackWhenTheScreenIsRebuilt() {
        tap(home.findViewById(R.id.iv_main_new_task))
        tap((activity.supportFragmentManager.findFragmentByTag("") as DialogFragment).view(R.id.iv_date))
        // Recreating rebuilds the fragments from saved state. The editor and its child date dialog
        // must both come back, found again by their tags.
        screen.recreate()
        idle()
        val editor = screen.get().supportFragmentManager.findFragmentByTag("") as DialogFragment
        assertTrue(child(editor, "date4").dialog!!.isShowing)
    }

    @Test
    fun doneToggleMarksScheduleAndSubtasksDoneAndResorts() {
        val today = Calendar.getInstance()
        val (y, m, d) = listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { today.get(it) }
        store("Swim", millis(y, m + 1, d, 9), millis(y, m + 1, d, 10))
        // Run carries two subtasks, one of them already completed.
        val run = store("Run", millis(y, m + 1, d, 11), millis(y, m + 1, d, 12), """[{"title":"Shoes","isCompleted":false},{"title":"Water","isCompleted":true}]""")
        home
        // Unfinished Run is listed before Swim, although Run starts later.
        assertEquals(listOf("Run", "Swim"), titles(R.id.rv_notes))
        assertEquals("今日", text(R.id.tv_list_date))

        // Marking Run done moves it below Swim.
        tap(rows(R.id.rv_notes)[0].findViewById(R.id.iv_done))
        assertEquals(listOf("Swim", "Run"), titles(R.id.rv_notes))
        val stored = ScheduleRepository.getScheduleById(run.id)!!
        assertTrue(stored.isDone)
        // Done also sets every subtask in the stored JSON to completed.
        assertEquals(listOf(true, true), JsonParser.parseString(stored.subtaskJson).asJsonArray.map { it.asJsonObject["isCompleted"].asBoolean })
    }

    @Test
    fun dateJumpPickerShowsThatDaysList() {
        store("Concert", millis(2030, 3, 7, 20), millis(2030, 3, 7, 22))
        home
        tap(home.findViewById(R.id.ll_choose_date))
        val picker = ShadowDialog.getLatestDialog()
        val wheels = picker.findViewById<android.view.ViewGroup>(R.id.timepicker)
        for ((i, target) in listOf(2030, 3, 7).withIndex()) {
            val wheel = wheels.getChildAt(i)
            // WheelView's currentItem is an offset: the year wheel counts from 1900, and the month
            // and day wheels count from 1.
            val now = wheel.let { (it as com.contrarywind.view.WheelView).currentItem + if (i == 0) 1900 else 1 }
            // Each step of difference is dragged as a third of the wheel's height, upward when the
            // target is later than the shown value.
            touch(wheel, wheel.width / 2f, wheel.height / 2f, dy = -(target - now) * wheel.height / 3f)
        }
        tap(picker.findViewById(R.id.btnSubmit))
        assertEquals("2030.03", text(R.id.tv_home_date))
        assertEquals(listOf("Concert"), titles(R.id.rv_notes))
        assertEquals("3-7", text(R.id.tv_list_date))
        // The today button shows because the displayed day is not today.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_home_today).visibility)
    }

    @Test
    fun openingAScheduleStartsItsDetailAndA101ResultReloadsListAndMarks() {
        val today = Calendar.getInstance()
        // apply changes `today` itself. `start` is today with the hour set to 0 but the current
        // minute and second kept.
        val start = today.apply { set(Calendar.HOUR_OF_DAY, 0) }.timeInMillis
        val meeting = store("Meeting", start, start + 3_600_000)
        home
        tap(rows(R.id.rv_notes)[0])
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SubtaskActivity::class.java.name, started.intent.component!!.className)
        assertEquals(meeting.id, started.intent.getIntExtra("noteId", 0))

        assertTrue(calendar.hasScheme(calendar.selectedCalendar))
        ScheduleRepository.delete(meeting)
        // 101 is the result the detail screen returns on leaving. Here it triggers a reload with
        // no data intent, after the schedule was deleted behind home's back.
        shadowOf(activity).receiveResult(started.intent, 101, null)
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_empty).visibility)
        // After the reload, the deleted schedule's mark is gone from the selected day.
        assertFalse(calendar.hasScheme(calendar.selectedCalendar))
    }

    @Test
    fun settingsAndBeianEntriesOpenTheirScreens() {
        tap(home.findViewById(R.id.iv_home_setting))
        // The settings icon starts SettingsActivity with a plain start, not for a result.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tap(home.findViewById(R.id.ll_beian))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("备案", page.findViewById<TextView>(R.id.tv_title).text)
        // The web screen takes its title and the URL it loads from the intent the entry built.
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
