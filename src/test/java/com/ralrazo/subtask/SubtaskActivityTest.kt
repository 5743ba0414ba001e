/*
 * Robolectric tests for SubtaskActivity, the detail screen opened with a noteId extra for a stored
 * schedule. Before each test, `open` inserts a fresh meeting and opens the screen on it. Tests
 * change the meeting through its rows, picker dialog fragments found by tag, and confirm dialogs.
 * `leave` presses back, checks that the screen finished with result 101, and returns the stored
 * copy for assertions. Subtasks travel as a Gson-written JSON array of objects with title and
 * isCompleted.
 */
package com.ralrazo.subtask

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ScheduleRepository
import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ralrazo.subtask.edit.AlbumProvider
import com.schedule.core.data.entity.Subtask
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SubtaskActivityTest {
    private lateinit var activity: SubtaskActivity
    /**
     * The schedule is built with each test instance, before `open` inserts it. Priority 3 and
     * remindType 10 are shown as the texts asserted in the first test.
     */
    private val stored = Schedule().apply {
        title = "Team meeting"
        startTime = march10(9)
        endTime = march10(11)
        // A new Subtask("Agenda") is not completed, as the first count of 0/1 shows.
        subtaskJson = Gson().toJson(listOf(Subtask("Agenda")))
        priority = 3
        priorityText = "重要且紧急"
        remindType = 10
        projectName = "海蓝"
    }

    /** Stores a meeting on 10 March 2030, 09:00-11:00, and opens it as home does. */
    @Before
    fun open() {
        ScheduleRepository.insert(stored)
        val intent = Intent(RuntimeEnvironment.getApplication(), SubtaskActivity::class.java).putExtra("noteId", stored.id)
        activity = Robolectric.buildActivity(SubtaskActivity::class.java, intent).setup().get()
        // Idling lets the screen's posted loading finish before the first assertion.
        idle()
    }

    /**
     * clear() zeroes seconds and milliseconds, so both times fall on exact minutes.
     */
    private fun march10(hour: Int) = Calendar.getInstance().apply { clear(); set(2030, Calendar.MARCH, 10, hour, 0) }.timeInMillis

    /**
     * These overloads take ids and still go through the shared tap, with its one-second clock
     * advance and idle.
     */
    private fun tap(id: Int) = tap(activity.findViewById<View>(id))

    private fun tap(dialog: DialogFragment, id: Int) = tap(dialog.view<View>(id))

    private fun picker(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The month colour is read from the image drawable's level: 8 for the stored project, 4 after
     * picking the fourth colour.
     */
    private fun level(id: Int) = activity.findViewById<ImageView>(id).drawable.level

    private fun leave(): Schedule {
        tap(R.id.iv_back)
        // Back finishes with 101, the same code HomeFragmentTest hands to home to make it reload.
        assertEquals(101, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        return ScheduleRepository.getScheduleById(stored.id)!!
    }

    /**
     * Reads the stored JSON as ordered (title, isCompleted) pairs.
     */
    private fun subtasks(schedule: Schedule) = JsonParser.parseString(schedule.subtaskJson).asJsonArray.map {
        it.asJsonObject["title"].asString to it.asJsonObject["isCompleted"].asBoolean
    }

    @Test
    fun showsTheScheduleAndSavesANewSubtaskThePriorityAndPostponeOnLeaving() {
        assertEquals("Team meeting", text(R.id.tv_title))
        // Start and end each show month, day and time, joined by a full-width tilde.
        assertEquals("03月10日 09:00 ～ 03月10日 11:00", text(R.id.tvTimeShow))
        // remindType 10 shows as 提前30分钟 (30 minutes before).
        assertEquals("提前30分钟", text(R.id.tv_remind))
        assertEquals("重要且紧急", text(R.id.tv_priority))
        assertEquals(8, level(R.id.iv_month_bg))
        assertEquals("0/1", text(R.id.tv_child_task_number))

        tap(R.id.subtaskAdd)
        assertEquals("请输入子任务内容", ShadowToast.getTextOfLatestToast())
        // The surrounding spaces are trimmed, so the stored subtask title is Minutes.
        activity.findViewById<EditText>(R.id.et_subtask).setText(" Minutes ")
        tap(R.id.subtaskAdd)
        assertEquals("0/2", text(R.id.tv_child_task_number))
        // childCount counts the laid-out rows, one per subtask here.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_task).childCount)

        tap(R.id.ly_priority)
        val priorityPicker = picker("selectorPriorityDialog")
        // rb_priority_two is saved as priority 1 and shown as 不重要但紧急.
        tap(priorityPicker, R.id.rb_priority_two)
        tap(priorityPicker, R.id.tv_confirm)
        assertEquals("不重要但紧急", text(R.id.tv_priority))
        // The postpone toggle is switched on and saved as isPostponed.
        tap(R.id.iv_is_postpone)

        val saved = leave()
        assertEquals(listOf("Agenda" to false, "Minutes" to false), subtasks(saved))
        assertEquals(1, saved.priority)
        assertTrue(saved.isPostponed)
    }

    @Test
    fun deletingIsAskedFirstThenRemovesTheSchedule() {
        tap(R.id.iv_delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.schedule_delete_cancel))
        assertNotNull(ScheduleRepository.getScheduleById(stored.id))

        tap(R.id.iv_delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.schedule_delete_submit))
        assertNull(ScheduleRepository.getScheduleById(stored.id))
        // Deleting also finishes with 101, so home reloads.
        assertEquals(101, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reminderAndDailyRepeatPickedInTheirRowsAreSaved() {
        tap(R.id.ly_remind)
        val remindPicker = picker("selectorRemindTimeDialog")
        tap(remindPicker, R.id.rb_time_two)
        tap(remindPicker, R.id.tv_confirm)
        // rb_time_two is 准时 (on time) and is stored as remindType 8.
        assertEquals("准时", text(R.id.tv_remind))

        tap(R.id.ly_repeat)
        val repeatPicker = picker("selectorRepeatTimeDialog")
        tap(repeatPicker, R.id.rb_repeat_two)
        tap(repeatPicker, R.id.tv_confirm)
        assertEquals("每天", text(R.id.tv_repeat))
        // With a daily repeat, the time line shows the start only.
        assertEquals("03月10日 09:00", text(R.id.tvTimeShow))

        val saved = leave()
        assertEquals(8, saved.remindType)
        // The daily repeat is stored as rule 1 together with its text.
        assertEquals(1 to "每天", saved.repeatRule to saved.repeatText)
    }

    @Test
    fun makingItAllDayInTheDateDialogClearsTheMinutesBeforeReminder() {
        tap(R.id.tv_start_time)
        val dateDialog = picker("date2")
        tap(dateDialog, R.id.ly_selector_schedule_data)
        val timePicker = child(dateDialog, "selectorScheduleTimeDialog")
        // All-day drops the hours from the time line. It also resets the minutes-before reminder
        // to 无, stored as remindType 0.
        tap(timePicker, R.id.iv_switch_all_day)
        tap(timePicker, R.id.tv_confirm)
        tap(dateDialog, R.id.tv_confirm)
        assertEquals("03月10日 ～ 03月10日", text(R.id.tvTimeShow))
        assertEquals("无", text(R.id.tv_remind))

        val saved = leave()
        assertTrue(saved.isAllDay)
        assertEquals(0, saved.remindType)
    }

    @Test
    fun markingAllSubtasksDoneIsAskedThenEachIconTogglesOne() {
        tap(R.id.tv_mark_all)
        val ask = ShadowDialog.getLatestDialog()
        // Ticking schedule_repeat_check and then submitting marks every subtask done, so the count
        // becomes 1/1.
        tap(ask.findViewById(R.id.schedule_repeat_check))
        tap(ask.findViewById(R.id.schedule_repeat_submit))
        assertEquals("1/1", text(R.id.tv_child_task_number))
        val row = activity.findViewById<RecyclerView>(R.id.rv_task).getChildAt(0)
        tap(row.findViewById(R.id.iv_image))
        assertEquals("0/1", text(R.id.tv_child_task_number))
        // iv_done marks the schedule itself done and leaves the subtask as the icon tap left it,
        // unchecked.
        tap(R.id.iv_done)

        val saved = leave()
        assertEquals(listOf("Agenda" to false), subtasks(saved))
        assertTrue(saved.isDone)
    }

    @Test
    fun projectMonthColourAndPickedPhotoAreSaved() {
        tap(R.id.ly_month_bg)
        val colours = picker("newCreatProjectDialog")
        // Colour position 3 sets level 4 and the project name 草绿.
        tap(colours.view<RecyclerView>(R.id.ry_project_bg).findViewHolderForAdapterPosition(3)!!.itemView)
        tap(colours, R.id.tv_confirm)
        assertEquals(4, level(R.id.iv_month_bg))

        tap(R.id.ly_tag)
        val projects = picker("selecotProjectDialog")
        // The typed project name becomes the tag, saved with tagColor 1 and tagIcon 1.
        projects.view<EditText>(R.id.et_project_name).setText("运动")
        tap(projects, R.id.tv_confirm)
        assertEquals("运动", text(R.id.tv_tag))

        // AlbumProvider serves this file as the album's only photo. Three bytes are enough, since
        // only the file's path is saved.
        AlbumProvider.photo = File(activity.cacheDir, "beach.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to
        // AlbumProvider.
        Robolectric.setupContentProvider(AlbumProvider::class.java, MediaStore.AUTHORITY)
        tap(R.id.iv_pic)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(PhotoPickerActivity::class.java, request).setup().get()
        tap(album.findViewById<RecyclerView>(R.id.rv_photo_album).getChildAt(0).findViewById(R.id.iv_select))
        tap(album.findViewById(R.id.tv_next_step))
        // The picker's result is handed back by hand, and idling lets the image row appear.
        shadowOf(activity).receiveResult(request, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        idle()
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_img).childCount)

        val saved = leave()
        assertEquals("草绿", saved.projectName)
        assertEquals(listOf<Any>("运动", 1, 1), listOf(saved.tagName, saved.tagColor, saved.tagIcon))
        assertEquals(listOf(AlbumProvider.photo.path), Gson().fromJson(saved.imageJson, List::class.java))
    }
}
