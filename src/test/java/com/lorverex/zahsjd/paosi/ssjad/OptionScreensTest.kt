/*
 * Robolectric tests for the reminder and repeat option screens. They are opened from a bare host
 * activity through their own start helpers, as the add-schedule page opens them. `screen` takes
 * the intent the helper started for a result and builds the target activity from it. `returned`
 * checks that a screen finished with RESULT_OK and reads the serializable extra it sent back.
 * Reminder options are reached through numbered ids, reminder_setting_state1 and up.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import app.alarm.CustomDateDialog
import app.alarm.ReminderDialog
import app.alarm.spin
import app.alarm.tap
import app.feature.calendar.alarm.schedule.model.Reminder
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OptionScreensTest {
    /**
     * A plain Activity is enough as the host, since only the intents it starts for a result are
     * read.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The screen that [open] starts from the host, as the add-schedule page starts it. */
    private fun <T : Activity> screen(type: Class<T>, open: () -> Unit): T {
        open()
        // nextStartedActivityForResult takes the pending intent off the queue, so each `screen`
        // call must follow exactly one start.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun reminderScreen(list: MutableList<Reminder>) =
        screen(ReminderSettingActivity::class.java) { ReminderSettingActivity.start(host, 10001, list) }

    /**
     * The id is looked up by name at run time; for example, n = 3 finds reminder_setting_state3.
     */
    private fun Activity.option(n: Int) = findViewById<CheckBox>(resources.getIdentifier("reminder_setting_state$n", "id", packageName))

    @Suppress("UNCHECKED_CAST")
    private fun Activity.returned(extra: String): Any? {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getSerializableExtra(extra)
    }

    @Test
    fun reminderScreenReturnsTheCheckedOptionsWithACustomOne() {
        val screen = reminderScreen(mutableListOf())
        // With an empty list, the screen starts with option 1 checked. That is the no-reminder
        // option, returned later as Reminder(1, -1).
        assertTrue(screen.option(1).isChecked)
        screen.option(3).tap()
        screen.option(9).tap()
        // Cancelling the custom dialog takes the custom option back.
        (ShadowDialog.getLatestDialog() as CustomDateDialog).findViewById<View>(R.id.custom_date_cancel).tap()
        assertFalse(screen.option(9).isChecked)
        screen.option(9).tap()
        val custom = ShadowDialog.getLatestDialog() as CustomDateDialog
        custom.findViewById<View>(R.id.custom_date_hour).tap()
        // Hour units and one step up on the number wheel produce the custom entry returned below
        // as Reminder(9, 2, 2).
        custom.findViewById<NumberPicker>(R.id.custom_date_number).spin(1)
        custom.findViewById<View>(R.id.custom_date_ok).tap()
        // Checking any real reminder unchecks option 1.
        assertFalse(screen.option(1).isChecked)
        screen.findViewById<View>(R.id.tv_right_title).tap()
        assertEquals(listOf(Reminder(3, 5), Reminder(9, 2, 2)), screen.returned("remindSettingList"))
    }

    @Test
    fun reminderScreenFallsBackToNoReminderWhenAllAreUnchecked() {
        val screen = reminderScreen(mutableListOf(Reminder(3, 5), Reminder(9, 3, 3)))
        assertTrue(screen.option(3).isChecked && screen.option(9).isChecked && !screen.option(1).isChecked)
        screen.option(3).tap()
        assertFalse(screen.option(1).isChecked)
        screen.option(9).tap()
        // The custom dialog reopens on the saved 3 days; cancelling it unchecks the last option.
        val custom = ShadowDialog.getLatestDialog() as CustomDateDialog
        // The dialog reopens on the stored amount: 3, from Reminder(9, 3, 3).
        assertEquals(3, custom.findViewById<NumberPicker>(R.id.custom_date_number).value)
        custom.findViewById<View>(R.id.custom_date_cancel).tap()
        // Checking and then unchecking option 2 leaves nothing checked, which turns option 1 back
        // on.
        screen.option(2).tap()
        screen.option(2).tap()
        assertTrue(screen.option(1).isChecked)
        screen.findViewById<View>(R.id.tv_right_title).tap()
        assertEquals(listOf(Reminder(1, -1)), screen.returned("remindSettingList"))
    }

    private fun repeatScreen(mode: Int) =
        screen(RepeatSettingActivity::class.java) { RepeatSettingActivity.start(host, 10002, mode, 1, 0, 0) }

    @Test
    fun repeatScreenLeavesAtOnceUnchangedAndAsksFirstWhenChanged() {
        // In mode 0 with nothing picked, back leaves at once with no dialog.
        val unchanged = repeatScreen(0)
        unchanged.findViewById<View>(R.id.iv_back).tap()
        assertTrue(unchanged.isFinishing)

        val screen = repeatScreen(1)
        // Picking radio one counts as a change from mode 1, so leaving now asks through a
        // ReminderDialog.
        screen.findViewById<View>(R.id.schedule_repeat_radio_one).tap()
        // The system back and iv_back both lead to the same question. Cancelling it keeps the
        // screen open.
        screen.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as ReminderDialog
        ask.findViewById<View>(R.id.dialog_cancel).tap()
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.iv_back).tap()
        (ShadowDialog.getLatestDialog() as ReminderDialog).findViewById<View>(R.id.dialog_confirm).tap()
        assertTrue(screen.isFinishing)
        // Confirming the leave drops the change: the result is RESULT_CANCELED with no new choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
