/*
 * Rings an alarm screen the way the app does. An alarm is saved and scheduled, the pending
 * broadcast held by the shadow AlarmManager is sent, and the activity that the receiver starts is
 * built from its intent. Each test then acts on the screen and checks the next scheduled alarm,
 * the stored enabled flag, the toast, the wake lock or the audio route. The controller field is
 * set by ring or by the test itself, and it must be set before destroy is called on it.
 */
package com.ralrazo.ui.alarm

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.alarm.Alarm
import app.alarm.AlarmRepository
import app.common.util.set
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the system AlarmManager; nextScheduledAlarm reads whatever AlarmScheduler has set.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private lateinit var controller: ActivityController<AlarmActivity>

    /** A one-time alarm "起床" that snoozes for 10 minutes fires: the receiver opens its screen. */
    private fun ring(alarm: Alarm = Alarm(id = 7, label = "起床", repeat = -1, snooze = 10)): AlarmActivity {
        AlarmRepository.saveAlarms(listOf(alarm))
        AlarmScheduler.setAlarm(alarm, 60)
        // Sending the scheduled PendingIntent delivers the broadcast, and idling the main looper
        // lets the receiver run and start the screen.
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, started.component!!.className)
        // Built from the started intent so that the screen sees the same alarm extras as it would
        // on a device.
        controller = Robolectric.buildActivity(AlarmActivity::class.java, started).setup()
        return controller.get()
    }

    @Test
    fun snoozeSetsTheNextAlarm() {
        val screen = ring()
        assertEquals("起床", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        screen.findViewById<TextView>(R.id.tv_delay_time).performClick()
        val next = alarms.nextScheduledAlarm!!
        // A 10-minute snooze puts the next trigger 600 seconds ahead, with two seconds allowed for
        // the test's own run time.
        assertEquals(600.0, (next.triggerAtTime - System.currentTimeMillis()) / 1000.0, 2.0)
        assertEquals(7, shadowOf(next.operation).savedIntent.getIntExtra("alarm_id", 0))
        assertEquals("10分钟后再次响铃", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    private fun fling(screen: AlarmActivity, dx: Float) {
        val strip = screen.findViewById<android.view.View>(R.id.ll_scroll_one)
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // Down, move and up 20 ms apart, with x at 10, then 10 + dx/2, then 10 + dx: dx = 100
            // ends at 110, and dx = 400 ends at 410.
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, 10f + dx * i / 2, 50f, 0))
        }
    }

    @Test
    fun aShortSwipeKeepsRingingALongOneTurnsTheOneTimeAlarmOff() {
        val screen = ring()
        fling(screen, 100f)
        assertFalse(screen.isFinishing)
        // Only the longer swipe ends the screen, and because repeat is -1 the stored alarm is
        // turned off.
        fling(screen, 400f)
        assertTrue(screen.isFinishing)
        assertFalse(AlarmRepository.findAlarmById(7)!!.enabled)
    }

    @Test
    fun unansweredAlarmCompletesAfterThreeMinutes() {
        val screen = ring()
        // 179 seconds is one short of three minutes, and the final second makes the screen finish
        // on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179))
        assertFalse(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
        assertFalse(AlarmRepository.findAlarmById(7)!!.enabled)
    }

    @Test
    fun anIntervalAlarmDismissedInItsMinuteRingsAgainOneIntervalLater() {
        val minute = System.currentTimeMillis() / 60000
        // The alarm starts on a whole minute three hours ahead, so the expected rearm follows the
        // interval, not the start: with minute = 1000, the start is minute 1180 and the next
        // trigger is minute 1060.
        val start = Calendar.getInstance().apply { timeInMillis = (minute + 180) * 60000 }
        val screen = ring(Alarm(id = 8, label = "喝水", type = 2, hourInterval = 1, year = start.get(Calendar.YEAR),
            month = start.get(Calendar.MONTH) + 1, day = start.get(Calendar.DATE),
            hour = start.get(Calendar.HOUR_OF_DAY), minute = start.get(Calendar.MINUTE)))
        screen.findViewById<TextView>(R.id.tv_delay_time).performClick()
        // Two seconds of leeway cover the time between reading minute and the tap.
        assertEquals((minute + 60) * 60000.0, alarms.nextScheduledAlarm!!.triggerAtTime.toDouble(), 2000.0)
    }

    @Test
    fun anAlarmDeletedBeforeItRingsClosesItsScreenAndGivesBackTheWakeLock() {
        // No alarm with id 99 is stored, so the screen finishes during setup.
        controller = Robolectric.buildActivity(AlarmActivity::class.java, Intent(app, AlarmActivity::class.java).putExtra("alarm_id", 99)).setup()
        assertTrue(controller.get().isFinishing)
        // Destroying the finished screen releases the wake lock it took.
        controller.destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun aRingOnTheSpeakerOverAHeadsetGivesTheAudioRouteBackWhenClosed() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.isWiredHeadsetOn = true
        set("alarm_earphone", 1)
        ring().findViewById<TextView>(R.id.tv_delay_time).performClick()
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        // On destroy the mode returns to normal and the speakerphone is switched off.
        controller.destroy()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertFalse(audio.isSpeakerphoneOn)
    }
}
