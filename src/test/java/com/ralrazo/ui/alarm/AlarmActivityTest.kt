package com.ralrazo.ui.alarm

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.alarm.Alarm
import app.alarm.AlarmRepository
import app.feature.calendar.alarm.AlarmScheduler
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** A one-time alarm "起床" that snoozes for 10 minutes fires: the receiver opens its screen. */
    private fun ring(): AlarmActivity {
        val alarm = Alarm(id = 7, label = "起床", repeat = -1, snooze = 10)
        AlarmRepository.saveAlarms(listOf(alarm))
        AlarmScheduler.setAlarm(alarm, 60)
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AlarmActivity::class.java, started).setup().get()
    }

    @Test
    fun snoozeSetsTheNextAlarm() {
        val screen = ring()
        assertEquals("起床", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        screen.findViewById<TextView>(R.id.tv_delay_time).performClick()
        val next = alarms.nextScheduledAlarm!!
        assertEquals(600.0, (next.triggerAtTime - System.currentTimeMillis()) / 1000.0, 2.0)
        assertEquals(7, shadowOf(next.operation).savedIntent.getIntExtra("alarm_id", 0))
        assertEquals("10分钟后再次响铃", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    private fun fling(screen: AlarmActivity, dx: Float) {
        val strip = screen.findViewById<android.view.View>(R.id.ll_scroll_one)
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, 10f + dx * i / 2, 50f, 0))
        }
    }

    @Test
    fun aShortSwipeKeepsRingingALongOneTurnsTheOneTimeAlarmOff() {
        val screen = ring()
        fling(screen, 100f)
        assertFalse(screen.isFinishing)
        fling(screen, 400f)
        assertTrue(screen.isFinishing)
        assertFalse(AlarmRepository.findAlarmById(7)!!.enabled)
    }

    @Test
    fun unansweredAlarmCompletesAfterThreeMinutes() {
        val screen = ring()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179))
        assertFalse(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
        assertFalse(AlarmRepository.findAlarmById(7)!!.enabled)
    }
}
