/*
 * Fires schedule and birthday alarms set through AlarmScheduler and checks what the receiver
 * shows. With MainActivity in front it shows a reminder popup or a memorial dialog; with the app's
 * process in the background it posts a notification. The popup's delay chooser is also checked to
 * rearm the alarm. The @Before hook replaces the notification service so that the receiver finds
 * notifications allowed. One test registers the class itself on EventBus to catch the message the
 * popup posts, and storedSchedule supplies the schedule whose id ties the alarm, the popup and the
 * repository together.
 */
package com.ralrazo.ui.alarm

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.alarm.BirthdayRepository
import app.alarm.ScheduleRepository
import app.feature.calendar.alarm.AlarmScheduler
import app.feature.calendar.alarm.birthday.model.Birthday
import app.feature.calendar.alarm.schedule.model.Schedule
import com.lorverex.zahsjd.MainActivity
import com.xd.calendar.seas.R
import com.xd.calendar.seas.model.Message
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class ReminderReceiverTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Runs queued main-looper work, such as the broadcast and the fragments it shows.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device's notification service, which the receiver asks by reflection, allows notifications. */
    @Before
    fun allowNotifications() {
        // INotificationManager is hidden from the SDK, so it is loaded by name and served by a
        // dynamic proxy.
        val service = Class.forName("android.app.INotificationManager")
        // The proxy answers true to areNotificationsEnabledForPackage and false to any other call;
        // set as the static sService, it is what NotificationManager consults.
        ReflectionHelpers.setStaticField(NotificationManager::class.java, "sService",
            Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ -> method.name == "areNotificationsEnabledForPackage" })
    }

    /** A stored schedule "开会" at 9:05 on 10 March 2030. */
    private fun storedSchedule() = Schedule().apply {
        title = "开会"
        // GregorianCalendar counts months from 0, so 2 is March.
        startTime = GregorianCalendar(2030, 2, 10, 9, 5).timeInMillis
        // Inserted so that the receiver can look the schedule up when its alarm fires.
        ScheduleRepository.insert(this)
    }

    /** Sets the schedule's alarm as the app does and fires the broadcast that it carries. */
    private fun fire(schedule: Schedule) {
        AlarmScheduler.setScheduleAlarm(schedule, 60)
        alarms.nextScheduledAlarm!!.operation!!.send()
        idle()
    }

    private fun notificationTexts(): List<String> {
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The notification uses a custom RemoteViews, which is applied into a throwaway
        // FrameLayout to read its title and time; single() fails unless exactly one notification
        // was posted.
        val view = notification.contentView.apply(app, FrameLayout(app))
        return listOf(R.id.notifi_tv_title, R.id.notifi_tv_time).map { view.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun firedScheduleShowsThePopupInFrontAndItsDelayRearmsTheAlarm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val schedule = storedSchedule()
        fire(schedule)
        val popup = activity.supportFragmentManager.findFragmentByTag("schedule_remind") as DialogFragment
        val view = popup.requireView()
        // The hour shows without a leading zero, while the month and day have two digits.
        assertEquals("2030年03月10日 9:05", view.findViewById<TextView>(R.id.tv_schedule_time).text.toString())
        assertEquals("开会", view.findViewById<TextView>(R.id.tv_schedule_title).text.toString())

        // The ten_late button opens the chooser tagged reminddelay rather than rearming at once.
        view.findViewById<TextView>(R.id.dialog_schedule_remind_ten_late).performClick()
        idle()
        val chooser = (activity.supportFragmentManager.findFragmentByTag("reminddelay") as DialogFragment).requireView()
        chooser.findViewById<TextView>(R.id.tv_delay_three).performClick()
        chooser.findViewById<TextView>(R.id.tv_confim).performClick()
        idle()
        val next = alarms.nextScheduledAlarm!!
        // tv_delay_three rearms the alarm 1800 seconds ahead, with two seconds of leeway.
        assertEquals(1800.0, (next.triggerAtTime - System.currentTimeMillis()) / 1000.0, 2.0)
        assertEquals(schedule.id, shadowOf(next.operation).savedIntent.getIntExtra("schedule_id", 0))
        // The popup counts as closed if it is being removed or its dialog is gone.
        assertTrue(popup.isRemoving || popup.dialog == null)
    }

    /**
     * Filled by onMessage while the test is registered on EventBus.
     */
    private val messages = mutableListOf<String>()

    @Subscribe
    fun onMessage(message: Message) {
        messages += message.message
    }

    @Test
    fun iKnowMarksTheReminderSeenAndRefreshesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val schedule = storedSchedule()
        fire(schedule)
        // Registered only after the fire, so only messages that follow it are caught.
        EventBus.getDefault().register(this)
        val popup = activity.supportFragmentManager.findFragmentByTag("schedule_remind") as DialogFragment
        popup.requireView().findViewById<TextView>(R.id.dialog_schedule_remind_i_know).performClick()
        // Polls up to 500 times at 10 ms each, about five seconds in all, and stops waiting once a
        // message arrives.
        for (i in 0 until 500) if (messages.isEmpty()) Thread.sleep(10)
        EventBus.getDefault().unregister(this)
        assertEquals(listOf("update_schedule"), messages)
        assertTrue(ScheduleRepository.getScheduleById(schedule.id)!!.isRemindEnabled)
    }

    @Test
    fun firedBirthdayInFrontShowsTheMemorialPopup() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val birthday = Birthday(3, "小明", 2000, 5, 1, mutableListOf(0), false, false, false)
        BirthdayRepository.addBirthday(birthday)
        AlarmScheduler.setBirthdayAlarm(birthday, 0, 60)
        alarms.nextScheduledAlarm!!.operation!!.send()
        idle()
        // The memorial dialog is the latest plain dialog shown, and its text holds the name.
        assertEquals("今天是小明的生日", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_memorial_text).text.toString())
    }

    @Test
    fun aBirthdayAndAScheduleWithTheSameIdKeepTheirOwnAlarms() {
        val schedule = storedSchedule()
        AlarmScheduler.setScheduleAlarm(schedule, 60)
        AlarmScheduler.setBirthdayAlarm(Birthday(schedule.id, "小明", 2000, 5, 1, mutableListOf(0), false, false, false), 0, 120)
        // The two alarms share one id number yet AlarmManager keeps both, so their pending intents
        // differ and neither replaces the other.
        assertEquals(2, alarms.scheduledAlarms.size)
    }

    @Test
    fun firedScheduleInTheBackgroundPostsANotification() {
        val background = ActivityManager.RunningAppProcessInfo(app.packageName, 1, null)
        // IMPORTANCE_CACHED marks the app's own process as background, and no MainActivity is
        // built, so the receiver posts a notification.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(background))
        fire(storedSchedule())
        assertEquals(listOf("您有1条提醒，日程即将开始", "9:05"), notificationTexts())
    }

    @Test
    fun aScheduleDeletedBeforeItsAlarmGivesANotificationWithoutTime() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val schedule = storedSchedule()
        // The schedule is deleted before the fire; the alarm still goes off, and the notification
        // shows an empty time.
        ScheduleRepository.delete(schedule)
        fire(schedule)
        assertEquals(listOf("您有1条提醒，日程即将开始", ""), notificationTexts())
    }
}
