/*
 * Drives the reminder dialogs under Robolectric the way a user would. tap sends a real down-and-up
 * touch pair, spin animates a NumberPicker by moving the fake clock, and shown reads a wheel's
 * label. Each test opens a dialog on a bare activity, acts on it, then checks the toast, the
 * wheels or the callback's values.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** Taps a view as a finger does, then lets the tap's posted work and pressed state run out. */
fun View.tap() {
    // A down at time 0 and an up at 10 ms form a short press that the view treats as a click.
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    // Idling runs the click that the view posts to the main looper.
    shadowOf(Looper.getMainLooper()).idle()
    // Moving the clock on lets delayed work posted by the tap fall due, and the second idle runs
    // it.
    ShadowSystemClock.advanceBy(Duration.ofMillis(600))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Turns a wheel by [steps] rows (down the list when negative), as a flick does. */
fun NumberPicker.spin(steps: Int) {
    // The sign of steps picks the direction, and its size gives the row count.
    smoothScroll(steps > 0, Math.abs(steps))
    // 100 frames of 20 ms give the scroll two seconds of fake time to finish.
    repeat(100) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(20))
        computeScroll()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text a wheel shows for its value. */
fun NumberPicker.shown(): String = displayedValues?.get(value - minValue) ?: value.toString()

@RunWith(RobolectricTestRunner::class)
class ReminderDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    // show alone leaves posted layout work pending; idling runs it so that views can be found.
    private fun <T : Dialog> T.opened(): T = apply {
        show()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Expects the group's first three children to be the year, month and day NumberPickers.
    private fun Dialog.wheels(id: Int) = findViewById<ViewGroup>(id).let { picker -> (0..2).map { picker.getChildAt(it) as NumberPicker } }

    private fun Dialog.tap(id: Int) = findViewById<View>(id).tap()

    @Test
    fun lunarBirthdayRoundTripsThroughItsGregorianDate() {
        var saved: List<Any>? = null
        val birthday = BirthdayDialog(activity, false, false, 2023, 9, 20).opened()
        // okBtnGroup takes the lunar flag, the hidden-year flag, the year, the month and the day.
        birthday.okBtnGroup = BirthdayDialog.MonthGroup { lunar, yearHidden, y, m, d -> saved = listOf(lunar, yearHidden, y, m, d) }
        birthday.tap(R.id.cb_use_luna)
        val (year, month, day) = birthday.wheels(R.id.birthday_picker)
        // 20 September 2023 is 八月初六 in the lunar calendar.
        assertEquals(listOf("2023", "八月", "初六"), listOf(year.shown(), month.shown(), day.shown()))
        day.spin(9)
        birthday.tap(R.id.btn_ok)
        // 八月十五 of 2023 is 29 September: the lunar birthday is kept as that Gregorian day.
        assertEquals(listOf(true, false, 2023, 9, 29), saved)

        var set: List<Any>? = null
        val calendar = CalendarDialog(activity, true, 2023, 9, 29).opened()
        calendar.setOnDateSetListener { lunar, y, m, d -> set = listOf(lunar, y, m, d) }
        val wheels = calendar.wheels(R.id.alarm_clock_rcybxrrraw)
        assertEquals(listOf("2023", "八月", "十五"), wheels.map { it.shown() })
        // This tap switches the wheels to Gregorian numbers, which show the same day, 2023-9-29.
        calendar.tap(R.id.alarm_clockrcybxrrraw)
        assertEquals(listOf("2023", "9", "29"), wheels.map { it.shown() })
        calendar.tap(R.id.alarm_clock_okdxw)
        // The first value, false, reports that the dialog now uses the Gregorian calendar.
        assertEquals(listOf(false, 2023, 9, 29), set)
    }

    @Test
    fun birthdayInTheFutureIsRefusedUnlessItsYearIsHidden() {
        val today = Calendar.getInstance()
        var saved = 0
        val dialog = BirthdayDialog(activity, false, false, today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH]).opened()
        dialog.okBtnGroup = BirthdayDialog.MonthGroup { _, _, _, _, _ -> saved++ }
        dialog.wheels(R.id.birthday_picker)[0].spin(1)
        dialog.tap(R.id.btn_ok)
        assertEquals("不能输入未来的日期", ShadowToast.getTextOfLatestToast())
        assertEquals(0, saved)

        // The year is hidden, so even next year's date passes; the lambda counts only when the
        // flag arrives true.
        val hidden = BirthdayDialog(activity, false, true, today[Calendar.YEAR] + 1, 1, 1).opened()
        hidden.okBtnGroup = BirthdayDialog.MonthGroup { _, yearHidden, _, _, _ -> if (yearHidden) saved++ }
        assertEquals(View.INVISIBLE, hidden.wheels(R.id.birthday_picker)[0].visibility)
        hidden.tap(R.id.btn_ok)
        assertEquals(1, saved)
    }

    @Test
    fun dateTimePickerRefusesAnEndBeforeTheStart() {
        val picked = mutableListOf<List<Any>>()
        // Mode 2, with a start of 2024-5-10 9:30 and an end of 10:00 on the same day.
        fun endDialog() = DateTimePickerDialog(activity, 2, 2024, 5, 10, 9, 30, 2024, 5, 10, 10, 0).apply {
            listener = object : DateTimePickerDialog.Schedule {
                override fun onDateTimeSet(noEnd: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int, isStart: Boolean) {
                    picked += listOf(noEnd, year, month, day, hour, minute)
                }
            }
        }.opened()
        val tooEarly = endDialog()
        // The values are plain ints, so 10:00 reads "10:0"; the dialog opens on the end time.
        assertEquals("10:0", "${tooEarly.findViewById<NumberPicker>(R.id.number_hour).value}:${tooEarly.findViewById<NumberPicker>(R.id.number_minute).value}")
        tooEarly.tap(R.id.noEnd_checkbox)
        tooEarly.findViewById<NumberPicker>(R.id.number_hour).spin(-1)
        tooEarly.tap(R.id.tv_set)
        assertEquals("结束时间不能早于或等于开始时间", ShadowToast.getTextOfLatestToast())
        assertTrue(picked.isEmpty())

        val later = endDialog()
        later.tap(R.id.noEnd_checkbox)
        // Five minutes forward gives 10:05, after the start, so the time is accepted.
        later.findViewById<NumberPicker>(R.id.number_minute).spin(5)
        later.tap(R.id.tv_set)
        // The first value is true after noEnd_checkbox was tapped once.
        assertEquals(listOf<List<Any>>(listOf(true, 2024, 5, 10, 10, 5)), picked)
    }

    @Test
    fun dateTimePickerKeepsTheDayWithinTheMonthShown() {
        val dialog = DateTimePickerDialog(activity, 1, 2023, 1, 31, 8, 0, 0, 0, 0, 0, 0).opened()
        // January 31 moved to February of 2023, which is not a leap year, must fall back to the
        // 28th.
        dialog.findViewById<NumberPicker>(R.id.number_month).spin(1)
        assertEquals(28, dialog.findViewById<NumberPicker>(R.id.number_day).value)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_date).text.startsWith("2023年2月28日"))
    }

    @Test
    fun customDateDialogWithoutACallbackClosesOnCancel() {
        val dialog = CustomDateDialog(activity, 1, 5).opened()
        dialog.tap(R.id.custom_date_cancel)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRepeatingScheduleIsDeletedOnlyOnceItsBoxIsChecked() {
        var deleted = 0
        val repeating = DeleteDialog(activity, true).apply {
            listener = object : DeleteDialog.Schedule {
                override fun confirm() {
                    deleted++
                }
            }
        }.opened()
        // Submitting before ticking the box leaves the dialog open and calls nothing.
        repeating.tap(R.id.schedule_delete_submit)
        assertTrue(repeating.isShowing)
        repeating.tap(R.id.schedule_delete_check)
        repeating.tap(R.id.schedule_delete_submit)
        assertFalse(repeating.isShowing)
        assertEquals(1, deleted)
    }
}
