/*
 * Drives the schedule editor dialog end to end under Robolectric. Each test opens the editor on a
 * fixed day and taps through the child pickers it shows, which the shared child helper finds by
 * fragment tag. It then reads either the texts those pickers leave on screen or the Schedule
 * handed to the listener on create. The @Before method must run first, because every test shares
 * the activity, the editor and the created field that it sets up. Photo picking goes through a
 * stub media-store provider whose static photo and cursor fields the tests set and read. Wheels
 * turn by synthetic drags, and days are picked on the March 2030 grid.
 */
package com.ralrazo.subtask.edit

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.feature.calendar.alarm.schedule.model.Schedule
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ralrazo.subtask.PhotoPickerActivity
import com.ralrazo.subtask.child
import com.ralrazo.subtask.idle
import com.ralrazo.subtask.tap
import com.ralrazo.subtask.tapDay
import com.ralrazo.subtask.touch
import com.ralrazo.subtask.view
import com.ralrazo.subtask.widget.view.RangeCalendarView
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleTimeDialog
import com.xd.calendar.seas.R
import lib.calendar.core.model.entity.MonthGroup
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The album that the photo picker reads: one picture. */
open class AlbumProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Returns a one-column cursor whose single row is the path of photo, and keeps it in cursor so
     * a test can later check whether the picker closed it; photo must be set before this runs, or
     * the lateinit read throws.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photo.path)); cursor = this }
    override fun getType(uri: Uri): String? = null
    /**
     * Writes are not served: these stubs change nothing and report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    /**
     * Static, so the provider instance Robolectric creates and the test share one photo and see
     * the latest cursor handed out.
     */
    companion object {
        lateinit var photo: File
        lateinit var cursor: MatrixCursor
    }
}

/** A media store that answers with no cursor at all. */
class NoAlbumProvider : AlbumProvider() {
    /**
     * Lets the picker be checked on the path where its media query yields null.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
}

@RunWith(RobolectricTestRunner::class)
class ScheduleEditDialogTest {
    /**
     * Filled by openEditor before each test; created stays null until the editor reports a
     * schedule, so asserting it null proves nothing was delivered.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var editor: ScheduleEditDialog
    private var created: Schedule? = null

    /** Opens the editor on 10 March 2030 as the home screen's "+" does. */
    @Before
    fun openEditor() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // MonthGroup(2030, 3, 10) gives the editor its start day; the bare test passes null
        // instead and gets an editor with no day.
        editor = ScheduleEditDialog(activity, MonthGroup(2030, 3, 10), false)
        // The theme is set before show, since DialogFragment applies setStyle only when its dialog
        // is created.
        editor.setStyle(0, R.style.ScheduleEditTheme)
        editor.setListener(object : ScheduleEditDialog.ScheduleSelectListener {
            override fun onSelect(scheduleData: Schedule?) {
                created = scheduleData
            }
        })
        // Shown through the fragment manager, then idle() runs pending main-thread work so the
        // dialog's views exist before a test reaches for them.
        editor.show(activity.supportFragmentManager, "")
        idle()
    }

    private fun tap(dialog: DialogFragment, id: Int) = tap(dialog.view<View>(id))

    /** Taps [day] of March 2030 in the date dialog's month grid. */
    private fun tapDay(dateDialog: DialogFragment, day: Int) =
        tapDay(dateDialog.view<RangeCalendarView>(R.id.calendarView).getChildAt(0), Calendar.getInstance().apply { clear(); set(2030, Calendar.MARCH, 1) }, day)

    /** Scrolls a wheel of the time picker by [items] (positive: on to later values). */
    private fun turn(timePicker: DialogFragment, wheel: Int, items: Int) {
        val view = timePicker.view<View>(wheel)
        // The drag starts at the wheel's centre and moves a fifth of its height per item, upward
        // for positive items: items = 2 on a 500-pixel wheel gives dy = -200.
        touch(view, view.width / 2f, view.height / 2f, dy = -items * view.height / 5f)
    }

    private fun text(dialog: DialogFragment, id: Int) = dialog.view<TextView>(id).text.toString()

    /**
     * Formats in the default time zone, the same zone the expected strings in the asserts are
     * written in.
     */
    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(millis))

    /**
     * Runs the whole photo flow and returns the file whose path the schedule's imageJson must
     * carry.
     */
    private fun pickPhoto(): File {
        val app = RuntimeEnvironment.getApplication()
        // The album is read from external storage, so both storage permissions and an external dir
        // are in place before the picker starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        // Three bytes are enough, since only the file's path is checked later.
        AlbumProvider.photo = File(app.cacheDir, "beach.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Registering under MediaStore.AUTHORITY routes the picker's media query to AlbumProvider.
        Robolectric.setupContentProvider(AlbumProvider::class.java, MediaStore.AUTHORITY)
        tap(editor, R.id.iv_pic)
        val grid = editor.view<RecyclerView>(R.id.rv_img)
        tap(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_photo))
        // The grid cell started the picker for a result; the picker is built from that same intent
        // so its extras match.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, request).setup().get()
        val album = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        tap(album.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_select))
        tap(picker.findViewById(R.id.tv_next_step))
        // Robolectric does not deliver the picker's result by itself, so its result code and
        // intent are handed back to the activity before idling.
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        return AlbumProvider.photo
    }

    @Test
    fun createsScheduleWithRangeReminderRepeatPrioritySubtasksAndPhoto() {
        // The spaces at both ends are trimmed on create while the double space inside stays, as
        // the title assert shows.
        editor.view<EditText>(R.id.et_title).setText(" Team  meeting ")

        tap(editor, R.id.iv_date)
        // The date dialog opens on its start tab, so day 12 sets the start and, after tv_end_time,
        // day 14 sets the end.
        val dateDialog = child(editor, "date4")
        tapDay(dateDialog, 12)
        tap(dateDialog, R.id.tv_end_time)
        tapDay(dateDialog, 14)

        tap(dateDialog, R.id.ly_selector_schedule_data)
        val timePicker = child(dateDialog, "selectorScheduleTimeDialog")
        // Turns all-day off, which is why the stored schedule has isAllDay false and a clock time
        // on its end.
        tap(timePicker, R.id.iv_switch_all_day)
        turn(timePicker, R.id.hour, -5)
        // Taken with the bare-editor test, where only the hour turns and 18:59 results, the end
        // wheels start from 23:59: five hours back gives 18, and two minutes on wrap 59 through 00
        // to 01.
        turn(timePicker, R.id.min, 2)
        tap(timePicker, R.id.tv_confirm)
        assertEquals("18:01", text(dateDialog, R.id.tv_selector_schedule_data))

        tap(dateDialog, R.id.ly_selector_remind_date)
        val remindPicker = child(dateDialog, "selectorRemindTimeDialog")
        tap(remindPicker, R.id.rb_time_four)
        tap(remindPicker, R.id.tv_confirm)
        assertEquals("提前30分钟", text(dateDialog, R.id.tv_selector_remind_date))

        tap(dateDialog, R.id.ly_repeat_date)
        val repeatPicker = child(dateDialog, "repeattime")
        tap(repeatPicker, R.id.rb_repeat_two)
        tap(repeatPicker, R.id.tv_confirm)
        assertEquals("每天", text(dateDialog, R.id.tv_repeat_date))
        tap(dateDialog, R.id.tv_confirm)
        // The range text shows only the days; the 18:01 end appears only in the stored endTime.
        assertEquals("03月12日- 03月14日", text(editor, R.id.tvTimeShow))

        tap(editor, R.id.iv_priority)
        val priorityPicker = child(editor, "selectorPriorityDialog")
        tap(priorityPicker, R.id.rb_priority_four)
        tap(priorityPicker, R.id.tv_confirm)

        tap(editor, R.id.iv_subtask)
        // Each add reads the current text of et_subtask, so the text is set and add tapped once
        // per entry, after which the counter reads 2.
        for (subtask in listOf("Agenda", "Minutes")) {
            editor.view<EditText>(R.id.et_subtask).setText(subtask)
            tap(editor, R.id.subtaskAdd)
        }
        assertEquals("2", text(editor, R.id.tv_child_task_number))
        val photo = pickPhoto()

        tap(editor, R.id.iv_create_schedule)
        // The listener has already run on create, so created is set; the double bang fails the
        // test if nothing was delivered.
        val schedule = created!!
        assertEquals("Team  meeting", schedule.title)
        // The start keeps midnight of the 12th; only the end carries the picked time.
        assertEquals("2030-03-12 00:00", time(schedule.startTime))
        assertEquals("2030-03-14 18:01", time(schedule.endTime))
        assertEquals(false, schedule.isAllDay)
        assertEquals(10, schedule.remindType)
        assertEquals(1, schedule.repeatRule)
        assertEquals("每天", schedule.repeatText)
        assertEquals(3, schedule.priority)
        assertEquals("重要且紧急", schedule.priorityText)
        // subtaskJson is parsed as an array of objects, and only their title fields are compared,
        // in entry order.
        assertEquals(listOf("Agenda", "Minutes"),
            JsonParser.parseString(schedule.subtaskJson).asJsonArray.map { it.asJsonObject["title"].asString })
        // imageJson is a plain JSON list of path strings.
        assertEquals(listOf(photo.path), Gson().fromJson(schedule.imageJson, List::class.java))
        // Creating dismisses the editor, so its dialog is gone.
        assertNull(editor.dialog)
    }

    @Test
    fun endBeforeStartIsRefused() {
        tap(editor, R.id.iv_date)
        val dateDialog = child(editor, "date4")
        // With no end tab chosen, day 20 moves only the start, past an end that still sits on the
        // 10th.
        tapDay(dateDialog, 20)
        tap(dateDialog, R.id.tv_confirm)
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast())
        // The date dialog stays open and the editor keeps its single-day text, so the refused
        // range changes nothing.
        assertNotNull(dateDialog.dialog)
        assertEquals("2030年3月10日", text(editor, R.id.tvTimeShow))
    }

    @Test
    fun allDayReminderTakesTheTimePickedInsideTheRemindPicker() {
        tap(editor, R.id.iv_date)
        val dateDialog = child(editor, "date4")
        tap(dateDialog, R.id.ly_selector_remind_date)
        val remindPicker = child(dateDialog, "selectorRemindTimeDialog")
        // ry_remind_date opens a time picker nested inside the reminder picker, and its result
        // feeds the text of rb_day_three.
        tap(remindPicker, R.id.ry_remind_date)
        val timePicker = child(remindPicker, "selectorScheduleTimeDialog")
        turn(timePicker, R.id.hour, -1)
        // The asserts show these wheels starting at 09:00: one hour back and thirty minutes on
        // give 08:30.
        turn(timePicker, R.id.min, 30)
        tap(timePicker, R.id.tv_confirm)
        assertEquals("提前1天 (08:30)", text(remindPicker, R.id.rb_day_three))
        tap(remindPicker, R.id.rb_day_three)
        tap(remindPicker, R.id.tv_confirm)
        // The option text has a space before the bracket and the summary has none, so each is
        // matched exactly.
        assertEquals("提前1天(08:30)", text(dateDialog, R.id.tv_selector_remind_date))

        tap(dateDialog, R.id.ly_repeat_date)
        val repeatPicker = child(dateDialog, "repeattime")
        tap(repeatPicker, R.id.rb_repeat_four)
        tap(repeatPicker, R.id.tv_confirm)
        // Built from the current date at run time rather than from the schedule's day, so the
        // expected text changes from day to day.
        val yearly = "每" + SimpleDateFormat("MM月dd日").format(Date())
        assertEquals(yearly, text(dateDialog, R.id.tv_repeat_date))
        tap(dateDialog, R.id.tv_confirm)

        editor.view<EditText>(R.id.et_title).setText("Birthday party")
        tap(editor, R.id.iv_create_schedule)
        val schedule = created!!
        assertEquals(true, schedule.isAllDay)
        assertEquals(2, schedule.remindType)
        // remindHour and remindMinute are two-digit strings, compared as a pair.
        assertEquals("08" to "30", schedule.remindHour to schedule.remindMinute)
        assertEquals(2, schedule.repeatRule)
        assertEquals(yearly, schedule.repeatText)
        // All-day stays on here, so the end falls at 23:59 of the editor's own day, 10 March.
        assertEquals("2030-03-10 23:59", time(schedule.endTime))
    }

    @Test
    fun projectMonthColourRemarkPostponeAndToDoAreCarried() {
        editor.view<EditText>(R.id.et_title).setText("Gym")
        tap(editor, R.id.iv_tag)
        val projectDialog = child(editor, "selecotProjectDialog")
        // Confirming with an empty project name is refused with a toast.
        tap(projectDialog, R.id.tv_confirm)
        assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast())
        projectDialog.view<EditText>(R.id.et_project_name).setText("运动")
        // Adapter position 4 is picked, and the stored tagColor comes out one higher, at 5.
        tap(projectDialog.view<RecyclerView>(R.id.ry_project_bg).findViewHolderForAdapterPosition(4)!!.itemView)
        tap(projectDialog, R.id.tv_confirm)
        // ry_tag becomes visible once the project is saved.
        assertEquals(View.VISIBLE, editor.view<View>(R.id.ry_tag).visibility)

        tap(editor, R.id.iv_more)
        tap(editor, R.id.ly_month_bg)
        val colourDialog = child(editor, "newCreatProjectDialog")
        // The colour dialog reuses ry_project_bg: position 7 gives drawable level 8 on iv_month_bg
        // and the projectName asserted below.
        tap(colourDialog.view<RecyclerView>(R.id.ry_project_bg).findViewHolderForAdapterPosition(7)!!.itemView)
        tap(colourDialog, R.id.tv_confirm)
        assertEquals(8, editor.view<android.widget.ImageView>(R.id.iv_month_bg).drawable.level)

        tap(editor, R.id.ly_remark)
        val remarkDialog = child(editor, "remark")
        // The remark is trimmed at both ends, as the title is.
        remarkDialog.view<EditText>(R.id.et_remark).setText(" Bring a towel ")
        tap(remarkDialog, R.id.tv_confirm)
        assertEquals("Bring a towel", text(editor, R.id.tv_remark))
        // Each toggle is tapped once, which turns isPostponed and isWaitTransact to true.
        tap(editor, R.id.iv_is_postpone)
        tap(editor, R.id.iv_matter)

        tap(editor, R.id.iv_create_schedule)
        val schedule = created!!
        assertEquals(listOf<Any>("运动", 5, 1), listOf(schedule.tagName, schedule.tagColor, schedule.tagIcon))
        assertEquals("海蓝", schedule.projectName)
        assertEquals("Bring a towel", schedule.remark)
        assertEquals(true, schedule.isPostponed)
        assertEquals(true, schedule.isWaitTransact)
    }

    @Test
    fun closingWithUnsavedContentAsksFirst() {
        editor.view<EditText>(R.id.et_title).setText("Draft")
        // A non-empty title counts as unsaved content, so closing raises a confirmation dialog
        // instead of closing at once.
        tap(editor, R.id.iv_close)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("当前编辑的内容还未保存，退出后将清空内容，是否提出？",
            confirm.findViewById<TextView>(R.id.tv_confirm_message).text.toString())
        // Cancel keeps the editor open; a second close followed by ok dismisses it without calling
        // the listener.
        tap(confirm.findViewById(R.id.tv_confirm_cancel))
        assertNotNull(editor.dialog)
        tap(editor, R.id.iv_close)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok))
        assertNull(editor.dialog)
        assertNull(created)
    }

    @Test
    fun withoutADayTheDateDialogsEndTabTakesATimeOfDay() {
        // A null day builds an editor with no start day; its tag differs from the one openEditor
        // used, so both editors can be shown.
        val bare = ScheduleEditDialog(activity, null, false).apply { setStyle(0, R.style.ScheduleEditTheme) }
        bare.show(activity.supportFragmentManager, "bare")
        idle()
        tap(bare, R.id.iv_date)
        val dateDialog = child(bare, "date4")
        tap(dateDialog, R.id.tv_end_time)
        tap(dateDialog, R.id.ly_selector_schedule_data)
        val timePicker = child(dateDialog, "selectorScheduleTimeDialog")
        tap(timePicker, R.id.iv_switch_all_day)
        turn(timePicker, R.id.hour, -5)
        tap(timePicker, R.id.tv_confirm)
        // Both ends read as today, and the end is 18:59 because its wheels start from 23:59 and
        // only the hour moved.
        assertEquals("今天 00:00 ～ 今天 18:59", text(dateDialog, R.id.tvTimeShow))
    }

    @Test
    fun theTimePickerOpenedBareShowsAndReportsATime() {
        var allDay: Boolean? = null
        val timePicker = ScheduleTimeDialog(activity, 0)
        timePicker.setListener { isAllDay, _, _ -> allDay = isAllDay }
        // showNow attaches the dialog at once so its view is ready for the tap; confirming without
        // turning anything reports all-day false.
        timePicker.showNow(activity.supportFragmentManager, "time")
        tap(timePicker, R.id.tv_confirm)
        assertEquals(false, allDay)
    }

    @Test
    fun thePhotoPickerOpensWithoutAnAlbumAndClosesTheAlbumsCursor() {
        // The picker's media query now returns null, and the picker still opens, with an empty
        // album.
        Robolectric.setupContentProvider(NoAlbumProvider::class.java, MediaStore.AUTHORITY)
        val empty = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get()
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        AlbumProvider.photo = File(activity.cacheDir, "beach.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        Robolectric.setupContentProvider(AlbumProvider::class.java, MediaStore.AUTHORITY)
        // A second picker over the one-row album; once its setup is done, the cursor that the
        // provider handed out is closed.
        Robolectric.buildActivity(PhotoPickerActivity::class.java).setup()
        assertTrue(AlbumProvider.cursor.isClosed)
    }
}
