/*
 * Opens the functional tab in a plain activity, with the default zone shifted so the clock reads
 * 23:56, then adds a birthday and a commemoration day through the add page that the tab launches.
 * Both tests walk the same path. Save is refused without a name; then a name, a reminder box and a
 * past date whose anniversary is tomorrow are set, and saving finishes the page. The stored entry,
 * the extras of every scheduled alarm and the rows of the list page opened from the tab are then
 * checked. restoreZone must run after each test, since the default zone is global to the JVM.
 */
package com.ralrazo.ui.alarm

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.alarm.BirthdayRepository
import app.alarm.CommemorationDayRepository
import app.alarm.ReminderDialog
import app.alarm.spin
import app.alarm.tap
import com.lorverex.zahsjd.paosi.aayshd.JnrListActivity
import com.lorverex.zahsjd.paosi.difua.BirthdayListActivity
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.shawnlin.numberpicker.NumberPicker
import com.xd.calendar.seas.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FunctionalFragmentTest {
    /**
     * The zone in force before the test, which restoreZone puts back.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var host: AppCompatActivity
    private lateinit var tab: View

    /**
     * The birthday and commemoration pages set an alarm only when an entry is saved in the day's
     * last minutes: the device clock reads 23:56 here.
     */
    @Before
    fun openTheTabAtDayEnd() {
        val day = 24 * 60 * 60 * 1000L
        // The offset that turns the current UTC time of day into 23:56, folded to within half a
        // day either side: at 10:00 UTC, 23:56 minus 10:00 is 13 h 56 min, which is past half a
        // day, so the offset becomes -10 h 04 min and local time reads 23:56 of the day before.
        val offset = Math.floorMod((23 * 60 + 56) * 60 * 1000L - System.currentTimeMillis(), day)
        TimeZone.setDefault(SimpleTimeZone((if (offset >= day / 2) offset - day else offset).toInt(), "test"))
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FunctionalFragment()
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        tab = fragment.requireView()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private inline fun <reified T : Activity> open(id: Int): T {
        tab.findViewById<View>(id).tap()
        // The tab's tap starts an activity; its class is checked and it is built from that intent
        // so its extras carry over.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Turns a date picker from today to tomorrow's date a year ago: a past date whose anniversary is tomorrow. */
    private fun Dialog.pickTomorrowAYearAgo(picker: Int) {
        // The picker view holds three NumberPicker children, in year, month, day order.
        val (year, month, day) = findViewById<ViewGroup>(picker).let { p -> (0..2).map { p.getChildAt(it) as NumberPicker } }
        val today = Calendar.getInstance()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        year.spin(-1)
        // The differences are taken between today and tomorrow: on 31 January the day spins -30
        // and the month +1, while on most days only the day moves, by 1.
        day.spin(tomorrow[Calendar.DAY_OF_MONTH] - today[Calendar.DAY_OF_MONTH])
        month.spin(tomorrow[Calendar.MONTH] - today[Calendar.MONTH])
    }

    /** Saves with no name (refused with [refusal]), then names it, checks [reminder] and picks its date. */
    private fun Activity.save(refusal: String, name: Int, value: String, reminder: Int, date: Int, picker: Int, ok: Int) {
        // tv_right_title is the save action; tapped with no name, it is refused and the page stays
        // open.
        findViewById<View>(R.id.tv_right_title).tap()
        assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        assertFalse(isFinishing)
        findViewById<EditText>(name).setText(value)
        findViewById<View>(reminder).tap()
        findViewById<View>(date).tap()
        // The date dialog is the latest dialog shown; the picker inside it is turned before its ok
        // is tapped.
        ShadowDialog.getLatestDialog().apply { pickTomorrowAYearAgo(picker) }.findViewById<View>(ok).tap()
        findViewById<View>(R.id.tv_right_title).tap()
        assertTrue(isFinishing)
    }

    private fun alarmExtras() = shadowOf(host.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        .map { shadowOf(it.operation).savedIntent.extras!! }

    private fun Activity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rcv_birthday_list)
        // Idling lets the adapter bind its rows before their holders are read; the tv_schedule
        // text is then taken from each row.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_schedule).text.toString() }
    }

    @Test
    fun birthdayAddedFromTheTabIsListedWithItsAlarm() {
        val page = open<AddReminderActivity>(R.id.tv_sr_add)
        // The add page opens on its birthday tab.
        assertEquals("创建生日", page.findViewById<TextView>(R.id.tv_title).text)
        // The tabs switch pages; leaving asks first.
        page.findViewById<View>(R.id.add_schedule).tap()
        assertEquals("添加日程", page.findViewById<TextView>(R.id.tv_title).text)
        page.findViewById<View>(R.id.add_birthday).tap()
        page.onBackPressed()
        (ShadowDialog.getLatestDialog() as ReminderDialog).findViewById<View>(R.id.dialog_cancel).tap()
        assertFalse(page.isFinishing)
        page.save("请输入姓名", R.id.add_birthday_input_name, "小明", R.id.add_birthday_check1, R.id.add_birthday_choose_date, R.id.birthday_picker, R.id.btn_ok)

        val birthday = BirthdayRepository.getBirthdayList().single()
        // The first stored entry gets id 1, and the single checked box gives a reminder list of
        // [0].
        assertEquals(listOf(1, "小明", listOf(0)), listOf(birthday.id, birthday.name, birthday.reminders))
        // Its reminder on the day fires at the coming midnight.
        assertEquals(listOf(1 to 0), alarmExtras().map { it.getInt("birthday_id") to it.getInt("birthday_state") })
        // The list page opened from tv_sr_more shows the saved name as its only row.
        assertEquals(listOf("小明"), open<BirthdayListActivity>(R.id.tv_sr_more).rows())
    }

    @Test
    fun commemorationDayAddedFromTheTabIsListedWithItsAlarm() {
        val page = open<AddReminderActivity>(R.id.tv_jnr_add)
        page.save("请输入纪念日名称", R.id.add_commemoration_day_input_nickname, "结婚纪念日", R.id.add_commemoration_day_check1,
            R.id.add_commemoration_day_choose_date, R.id.alarm_clock_rcybxrrraw, R.id.alarm_clock_okdxw)

        val day = CommemorationDayRepository.getCommemorationDayList().single()
        // A commemoration day keeps its reminders in checkedDays, checked the same way as a
        // birthday's.
        assertEquals(listOf(1, "结婚纪念日", listOf(0)), listOf(day.id, day.name, day.checkedDays))
        // This alarm carries commemoration-day keys instead of birthday keys.
        assertEquals(listOf(1 to 0), alarmExtras().map { it.getInt("commemoration_day_id") to it.getInt("commemoration_day_state") })
        assertEquals(listOf("结婚纪念日"), open<JnrListActivity>(R.id.tv_jnr_more).rows())
    }
}
