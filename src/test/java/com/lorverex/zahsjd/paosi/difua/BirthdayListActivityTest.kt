/*
 * Robolectric tests for the birthday list screen. A helper stores birthdays directly in
 * BirthdayRepository, and a lazily built activity shows them. `rows` and `names` read the
 * RecyclerView back after idling the main looper. The header's right title opens a popup menu
 * whose items reorder the list or enter edit mode. In edit mode, selected rows go through a
 * confirm dialog before they are removed from the repository. The activity is built only on first
 * use of `screen`, so anything stored before that appears in its first list.
 */
package com.lorverex.zahsjd.paosi.difua

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.BirthdayRepository
import app.alarm.tap
import app.feature.calendar.alarm.AlarmScheduler
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class BirthdayListActivityTest {
    /** A birthday [ageYears] ago whose next one is [inDays] days away. */
    private fun store(name: String, inDays: Int, ageYears: Int) {
        // Moving forward by inDays and back by ageYears keeps the coming birthday's month and day.
        // For example, inDays 10 and ageYears 40 give the date 40 years ago, ten days after
        // today's calendar day.
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, inDays); add(Calendar.YEAR, -ageYears) }
        BirthdayRepository.addBirthday(AlarmScheduler.createDefaultBirthday().apply {
            // inDays doubles as the id, so each call within one test needs a different inDays.
            // Calendar's 0-based MONTH is stored 1-based.
            id = inDays; this.name = name; year = date[Calendar.YEAR]; month = date[Calendar.MONTH] + 1; day = date[Calendar.DAY_OF_MONTH]
        })
    }

    private val screen by lazy { Robolectric.buildActivity(BirthdayListActivity::class.java).setup().get() }

    private fun rows(): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rcv_birthday_list)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lets the adapter bind its rows. The !! expects a laid-out holder at every
        // position, which holds for the few rows these tests store.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun names() = rows().map { it.findViewById<TextView>(R.id.tv_schedule).text.toString() }

    private fun menu(item: Int) {
        screen.findViewById<View>(R.id.tv_birthday_right_title).tap()
        // The menu item is looked up in the content of the popup window the title tap just showed.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).tap()
    }

    @Test
    fun deletingRemovesOnlyTheSelectedBirthdays() {
        store("丙", 30, 20)
        store("甲", 10, 40)
        store("乙", 20, 30)
        // The nearest birthday comes first; the menu sorts by name or by date of birth.
        assertEquals(listOf("甲", "乙", "丙"), names())
        // tv_pop_select gives 丙, 甲, 乙, which is neither nearest-first nor by age. tv_pop_clear
        // then restores 甲 (10 days), 乙 (20), 丙 (30).
        menu(R.id.tv_pop_select)
        assertEquals(listOf("丙", "甲", "乙"), names())
        menu(R.id.tv_pop_clear)
        assertEquals(listOf("甲", "乙", "丙"), names())

        menu(R.id.tv_pop_edit)
        // Edit mode turns the right title into 取消 (cancel).
        assertEquals("取消", screen.findViewById<TextView>(R.id.tv_birthday_right_title).text)
        // This selects rows 0 and 2, that is 甲 and 丙, and leaves 乙 unselected.
        rows().filterIndexed { i, _ -> i != 1 }.forEach { it.findViewById<View>(R.id.birthday_list_item).performClick() }
        screen.findViewById<View>(R.id.birthday_list_delete_now).tap()
        // Cancelling the confirm dialog must keep all three birthdays stored, while the selection
        // stays for the second attempt.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alarm_btn_cancel_delete_content).tap()
        assertEquals(3, BirthdayRepository.getBirthdayList().size)

        screen.findViewById<View>(R.id.birthday_list_delete_now).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alarm_btn_confirm_delete).tap()
        assertEquals(listOf("乙"), BirthdayRepository.getBirthdayList().map { it.name })
        assertEquals(listOf("乙"), names())
        // With the selection deleted, nothing is left selected and the delete button is disabled.
        assertTrue(!screen.findViewById<View>(R.id.birthday_list_delete_now).isEnabled)
    }

    @Test
    fun aBirthdayOpenedForEditingStaysOpenWhenItsScreenIsRecreated() {
        store("甲", 10, 40)
        rows().single().findViewById<View>(R.id.birthday_list_item).performClick()
        // The started intent is replayed into a real AddReminderActivity. recreate() then checks
        // that the loaded name survives a rebuild of that screen.
        val page = Robolectric.buildActivity(AddReminderActivity::class.java, shadowOf(screen).nextStartedActivity).setup().recreate().get()
        assertEquals("甲", page.findViewById<EditText>(R.id.add_birthday_input_name).text.toString())
    }
}
