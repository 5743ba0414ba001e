/*
 * Gathers a new schedule's fields in its own vars and copies them onto the Schedule passed in by
 * setSchedule only when saving. initData seeds the begin time from the schedule's date and the
 * current clock. The date pickers, and the reminder, repeat, picture and camera requests started
 * through ViewContainerLoader, then update those vars. Each screen's answer comes back in
 * onActivityResult and redraws its row. saveAndFinish checks the title, gives the schedule an id
 * and writes the times, repeat, reminders and pictures. It then stores the schedule, sets its
 * alarm, posts an update event and closes the activity. setSchedule has to run before initData.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.common.ViewContainerLoader
import app.alarm.DateTimePickerDialog
import app.alarm.ScheduleRepository
import app.common.util.DateFormatUtils
import app.common.util.ToastHelper
import app.feature.calendar.alarm.AlarmScheduler
import app.feature.calendar.alarm.schedule.model.Reminder
import app.feature.calendar.alarm.schedule.model.Schedule
import com.common.util.ClickUtil
import com.google.gson.Gson
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.ralrazo.ui.alarm.ReminderTimeAdapter
import com.xd.calendar.seas.R
import com.xd.calendar.seas.model.Message
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.DecimalFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The schedule page of the add-reminder screen: title, begin and end time, reminders, repeat and
 * pictures. The begin and end fields stay 0 while unset; the reminder, repeat, picture and camera
 * screens answer with results 10001 to 10004, which the screen hands on to this page.
 */
class AddScheduleFragment : BaseFragment() {
    /**
     * Reading this before setSchedule throws UninitializedPropertyAccessException, whether in
     * initData or in saveAndFinish.
     */
    private lateinit var schedule: Schedule

    /**
     * Months are 1-based. Every GregorianCalendar call subtracts 1, so beginMonth 3 becomes
     * Calendar month 2, which is March.
     */
    var beginYear = 0
    var beginMonth = 0
    var beginDay = 0
    var beginHour = 0
    var beginMinute = 0
    /**
     * endYear 0 means the schedule has no end. saveAndFinish then uses the begin time as the end.
     */
    var endYear = 0
    var endMonth = 0
    var endDay = 0
    var endHour = 0
    var endMinute = 0

    /** The repeat: its mode (0 none, 1 daily, 2 custom) and the custom rule's interval, weekday and month-day masks. */
    var repeatMode = 0
    var repeatInterval = 0
    var repeatWeekMask = 0
    var repeatDayMask = 0

    /** The repeat mode in force when the begin time was last set. */
    var repeatModeAtBegin = 0

    /**
     * Pads a number to two digits, so 7 becomes "07".
     */
    val twoDigitFormat = DecimalFormat("00")
    /**
     * Nullable. The save falls back to an empty list when it is null.
     */
    var reminderSettings: MutableList<Reminder>? = mutableListOf()
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * File paths, both from the picture chooser and from camera shots saved by this fragment.
     */
    private val photos = ArrayList<String>()
    private val reminderAdapter = ReminderTimeAdapter()

    /** The picture chooser's free slots are counted from the pictures already added; 0 is its plain content type. */
    val photoCount get() = photos.size
    val photoContentType = 0

    override fun getLayoutId() = R.layout.fragment_add_schedule

    /**
     * Keeps the reference only. saveAndFinish changes this same object and stores it.
     */
    fun setSchedule(schedule: Schedule) {
        this.schedule = schedule
    }

    override fun initViews() {
        val list = requireView().findViewById<RecyclerView>(R.id.add_schedule_remind_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = reminderAdapter
        click(R.id.add_schedule_begin_time_date) {
            // Both pickers receive all ten current begin and end fields. The begin picker answers
            // through BeginTimeSelectedListener and the end picker through
            // EndTimeSelectedListener.
            DateTimePickerDialog(requireContext(), 1, beginYear, beginMonth, beginDay, beginHour, beginMinute,
                endYear, endMonth, endDay, endHour, endMinute).apply { listener = BeginTimeSelectedListener(this@AddScheduleFragment) }.show()
        }
        click(R.id.add_schedule_end_time_date) {
            DateTimePickerDialog(requireContext(), 2, beginYear, beginMonth, beginDay, beginHour, beginMinute,
                endYear, endMonth, endDay, endHour, endMinute).apply { listener = EndTimeSelectedListener(this@AddScheduleFragment) }.show()
        }
        // Each request runs through ViewContainerLoader.runAfterAd. Its result returns through the
        // activity, which passes it on to every fragment.
        click(R.id.add_schedule_remind) { ViewContainerLoader.runAfterAd(requireActivity(), ReminderSettingRequest(this)) }
        click(R.id.add_schedule_repeat) { ViewContainerLoader.runAfterAd(requireActivity(), RepeatSettingRequest(this)) }
        click(R.id.add_schedule_photo) { ViewContainerLoader.runAfterAd(requireActivity(), StoragePermissionRequest(this)) }
        click(R.id.add_schedule_camera) { ViewContainerLoader.runAfterAd(requireActivity(), CameraPermissionRequest(this)) }
    }

    /** A new schedule begins on its day at the current time. */
    override fun initData() {
        // Only the hour and minute come from now. The date comes from the schedule.
        val now = Calendar.getInstance()
        BeginTimeUpdate(this, schedule.year, schedule.month, schedule.day, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], false).invoke()
    }

    private fun click(id: Int, action: () -> Unit) = ClickUtil.setOnClick(requireView().findViewById(id)) { action() }

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    /** Called for each new begin time: the custom repeat becomes weekly on its weekday, and the reminders fire before it. */
    fun resetRepeat() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. (weekday + 5) % 7 turns this into
        // Monday-first bits: Monday (2) gives bit 0, which is mask 1, and Sunday (1) gives bit 6,
        // which is mask 64.
        val weekday = GregorianCalendar(beginYear, beginMonth - 1, beginDay)[Calendar.DAY_OF_WEEK]
        repeatInterval = 1
        repeatWeekMask = 1 shl ((weekday + 5) % 7)
        repeatDayMask = 0
        showRepeat()
        showReminders()
    }

    private fun showRepeat() {
        text(R.id.add_schedule_repeat_text).text = when (repeatMode) {
            1 -> "每天"
            2 -> "每" + DateFormatUtils.formatRepeat(repeatInterval, repeatWeekMask, repeatDayMask)
            else -> "不重复"
        }
    }

    /** Lists each chosen reminder with the moment it fires; "no reminder" has no row. */
    private fun showReminders() {
        // The adapter works out each reminder's firing time from these begin fields, so it needs
        // them again after every begin change.
        reminderAdapter.setReminderTime(beginYear, beginMonth, beginDay, beginHour, beginMinute)
        reminderAdapter.setList(reminderSettings?.filter { it.type > 1 })
    }

    private fun showPhotos() {
        text(R.id.add_schedule_photo_count).text = "已添加${photos.size}张"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The reminder screen refills reminderSettings itself.
            10001 -> showReminders()
            // Only the mode comes back from the repeat screen. The interval and masks keep the
            // values resetRepeat set.
            10002 -> if (resultCode == Activity.RESULT_OK) {
                repeatMode = data!!.getIntExtra("repeatSettingState", 0)
                showRepeat()
            }
            // Adds to the pictures already chosen. A path chosen twice is kept twice.
            10003 -> data?.getStringArrayListExtra("photos")?.let {
                photos.addAll(it)
                showPhotos()
            }
            // Reads the camera's "data" extra. It is saved as a JPEG at quality 90, under a name
            // made unique by the current millisecond.
            10004 -> (data?.extras?.get("data") as? Bitmap)?.let { bitmap ->
                val file = File(requireContext().filesDir, "schedule_${System.currentTimeMillis()}.jpg")
                // use closes the stream even when compress throws.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                photos.add(file.path)
                showPhotos()
            }
        }
    }

    /**
     * Stores the schedule (its calendar fields and its times in milliseconds, so Home shows it too),
     * sets its alarm, tells Home and the lists, and closes the screen. A schedule needs a title.
     */
    fun saveAndFinish() {
        val title = requireView().findViewById<EditText>(R.id.add_schedule_input_title).text.toString().trim()
        // The title is trimmed first, so a title of only spaces is rejected.
        if (title.isEmpty()) {
            ToastHelper.show("请输入日程内容")
            return
        }
        // An id of 0 means the schedule has not been stored yet. If the last saved id is 5 and the
        // highest stored id is 7, the new id is 8.
        if (schedule.id == 0) {
            // Past the add page's last id and every stored one, as Home numbers schedules too.
            schedule.id = maxOf(AlarmScheduler.getScheduleId(), ScheduleRepository.getAllSchedules().maxOfOrNull { it.id } ?: 0) + 1
            AlarmScheduler.saveScheduleId(schedule.id)
        }
        // The same 1-based month conversion as in resetRepeat.
        val begin = GregorianCalendar(beginYear, beginMonth - 1, beginDay, beginHour, beginMinute)
        schedule.title = title
        // startTime sets the start's date and fields too; without an end the end fields stay 0, so a repeat never stops.
        schedule.startTime = begin.timeInMillis
        // With no end set, endTime equals startTime, so a 9:30 schedule with no end also ends at
        // 9:30.
        schedule.endTime = if (endYear == 0) begin.timeInMillis else GregorianCalendar(endYear, endMonth - 1, endDay, endHour, endMinute).timeInMillis
        schedule.endYear = endYear
        schedule.endMonth = endMonth
        schedule.endDay = endDay
        schedule.endHour = endHour
        schedule.endMinute = endMinute
        // Copies the list, so later changes to reminderSettings do not reach the stored schedule.
        schedule.reminders = ArrayList(reminderSettings ?: emptyList())
        schedule.repeatType = repeatMode
        schedule.repeatInterval = repeatInterval
        schedule.repeatDayMask = repeatDayMask
        // The scheduler repeats on the days of this Monday-first mask: every day, or the custom weekdays.
        schedule.alarmId = if (repeatMode == 1) 0x7F else repeatWeekMask
        // With no pictures, imageJson keeps whatever the schedule already had.
        if (photos.isNotEmpty()) schedule.imageJson = Gson().toJson(photos)
        // The schedule is stored before its alarm is set, and the screen closes only after the
        // update event is posted.
        ScheduleRepository.insert(schedule)
        AlarmScheduler.setAlarm(schedule)
        EventBus.getDefault().post(Message.getInstance("update_schedule"))
        requireActivity().finish()
    }
}
