/*
 * Tests the almanac tab's CalendarFragment, hosted alone in a plain AppCompatActivity. The
 * fragment is attached the first time the view is used. assertShows checks everything the header
 * derives from the selected date: title, lunar text, attributes line, and the return-to-today
 * icon, which hides only on today. Dates are changed through the year wheel of the picker dialog,
 * horizontal swipes across the month grid, and a tap placed from the grid's geometry. Each finger
 * gesture is a series of dispatched touch events followed by draining the main looper.
 */
package com.lorverex.zahsjd.iisuzj

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.alarm.core.data.LunarConverter
import app.common.util.DefaultTimeProvider
import com.app.module.feedback.SettingsActivity
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view: View by lazy {
        val fragment = CalendarFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView()
    }
    /**
     * Read as [year, month starting at 1, day]: the code subtracts 1 from the month wherever it
     * builds a GregorianCalendar.
     */
    private val today = DefaultTimeProvider.today()

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun assertShows(year: Int, month: Int, day: Int) {
        assertEquals("${year}年${month}月", text(R.id.tv_title))
        assertEquals(LunarConverter.toLunar(year, month, day).joinToString(""), text(R.id.tv_lunarDay))
        assertTrue(text(R.id.tv_attributes), text(R.id.tv_attributes).startsWith("${year}年 ${month}月 ${day}日 星期"))
        // Only the date matching today hides the return-to-today icon.
        val isToday = today.contentEquals(intArrayOf(year, month, day))
        assertEquals(if (isToday) View.GONE else View.VISIBLE, view.findViewById<View>(R.id.iv_today).visibility)
    }

    /** Drags [target] from [fromX], [fromY] to [toX], [toY], as a finger would. */
    private fun drag(target: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // The events are 10 ms apart with a stop halfway, so the view sees a real drag rather than
        // a jump.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, toY, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, toY, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickingADateMovesTheMonthAndTodayComesBack() {
        assertShows(today[0], today[1], today[2])
        view.findViewById<View>(R.id.tv_title).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog()
        // The year wheel turned back by one: the same day a year earlier.
        val yearWheel = picker.findViewById<ViewGroup>(R.id.calendar_picker).getChildAt(0)
        // The drag runs from the wheel's centre down to 90% of its height.
        drag(yearWheel, yearWheel.width / 2f, yearWheel.height / 2f, yearWheel.width / 2f, yearWheel.height * 0.9f)
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The day is capped at the earlier year's month length: from 29 February 2024 the result
        // is 28 February 2023.
        val day = minOf(today[2], GregorianCalendar(today[0] - 1, today[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH))
        assertShows(today[0] - 1, today[1], day)

        view.findViewById<View>(R.id.iv_today).performClick()
        assertShows(today[0], today[1], today[2])
    }

    @Test
    fun pagingSelectsTheFirstOrLastDayAndATapSelectsItsDay() {
        val calendar = view.findViewById<View>(R.id.calendarView)
        val width = calendar.width.toFloat()
        val next = GregorianCalendar(today[0], today[1] - 1, 1).apply { add(Calendar.MONTH, 1) }
        // Swiping left from 80% to 10% of the width pages forward and selects the 1st of the next
        // month.
        drag(calendar, width * 0.8f, 100f, width * 0.1f, 100f)
        assertShows(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 1)
        drag(calendar, width * 0.1f, 100f, width * 0.8f, 100f)
        // Paging back to the current month brings back today rather than the 1st.
        assertShows(today[0], today[1], today[2])
        drag(calendar, width * 0.1f, 100f, width * 0.8f, 100f)
        val previous = GregorianCalendar(today[0], today[1] - 1, 1).apply { add(Calendar.MONTH, -1) }
        val (y, m) = previous.get(Calendar.YEAR) to previous.get(Calendar.MONTH) + 1
        // Paging into an earlier month selects its last day, for example the 30th for April.
        assertShows(y, m, previous.getActualMaximum(Calendar.DAY_OF_MONTH))

        // The 10th sits in row (column of the 1st + 9) / 7 of the grid, below its weekday header.
        val cell = GregorianCalendar(y, m - 1, 1).get(Calendar.DAY_OF_WEEK) - 1 + 9
        val dp = calendar.resources.displayMetrics.density
        // Starting and ending at the same point makes the drag act as a tap on that cell.
        drag(calendar, width / 7 * (cell % 7 + 0.5f), 28 * dp + 52 * dp * (cell / 7 + 0.5f), width / 7 * (cell % 7 + 0.5f), 28 * dp + 52 * dp * (cell / 7 + 0.5f))
        assertShows(y, m, 10)

        view.findViewById<View>(R.id.iv_setting).performClick()
        // The settings icon opens SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
