/*
 * Lets the user create or edit one commemoration day: a name, a date that may be marked lunar, and
 * a set of reminder lead days. setCommemorationDay must supply the entry before initData runs,
 * because initData reads the entry to choose between a new id and the entry's own values. The
 * chosen date is kept in the year, month, day and lunar fields. Only refreshDate writes them, and
 * both initData and the date picker's callback call it; it also redraws the date labels and the
 * day counts measured against today. saveCommemorationDay copies the fields and checkboxes into
 * the entry, stores it, may schedule one reminder, and closes the activity.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.feature.calendar.alarm.AlarmScheduler
import app.alarm.CommemorationDayRepository
import app.common.util.DefaultTimeProvider
import app.alarm.core.data.LunarConverter
import app.alarm.CalendarDialog as LunarDatePickerDialog
import app.feature.calendar.alarm.commemoration.model.CommemorationDay
import com.common.util.ClickUtil as ClickUtils
import app.common.util.DateFormatUtils
import app.common.util.ToastHelper
import app.ad.common.ViewContainerLoader
import com.lorverex.zahsjd.gfhaj.BaseFragment
import com.xd.calendar.seas.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AddCommemorationDayFragment : BaseFragment() {

    /**
     * The selected date is always passed to LunarConverter.toLunar as a solar date. The lunar flag
     * only changes how refreshDate labels it, and it is saved with the entry.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var lunar = false
    private var datePickerDialog: LunarDatePickerDialog? = null
    private var commemorationId: Int = 0
    /**
     * Indexes 0, 1 and 2 are read as year, month and day. The array is fetched once, when the
     * fragment is constructed.
     */
    private var today: IntArray? = DefaultTimeProvider.today()
    /**
     * Must be set through setCommemorationDay before initData, or the first read throws
     * UninitializedPropertyAccessException. An id of 0 marks a new entry.
     */
    private lateinit var commemorationDay: CommemorationDay
    /**
     * Strips the date from the current time and parses the two window bounds below. The parsed
     * values therefore share one date and differ only by time of day.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    private val dayStart = "23:55:00"
    private val dayEnd = "23:59:59"


    override fun viewId() = R.layout.add_commemoration_day_fragment

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        requireView().findViewById<EditText>(R.id.add_commemoration_day_input_nickname)

            .addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)=Unit
                // The counter shows the text's length after each change, for example "12/30".
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.add_commemoration_day_nickname_quantity)
                        .text="${s.toString().length}/30"
                }

                // Removes every space by splitting on " " and joining the pieces back, so "ab c"
                // becomes "abc". The setText call fires this watcher again, but the new text has
                // no space, so it stops after one round. The cursor is put back at start, the
                // index where the edit began.
                override fun onTextChanged( s: CharSequence?, start: Int, before: Int, count: Int) {
                    val str = s.toString()
                    if(str.contains(" ")){
                        val array = s.toString().split(" ")
                        val sb = StringBuffer()
                        for (i in array.indices) {
                            sb.append(array[i])
                        }
                        view?.findViewById<EditText>(R.id.add_commemoration_day_input_nickname)
                            ?.setText(sb.toString())
                        view?.findViewById<EditText>(R.id.add_commemoration_day_input_nickname)
                            ?.setSelection(start)
                    }
                }
            })

        ClickUtils.setOnClick(requireView().findViewById(R.id.add_commemoration_day_choose_date)) { showDatePicker() }

        // Tapping any of these boxes, on or off, shows the permission dialog; restoring a saved
        // entry's checks in initData does not.
        requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check1).setOnCheckedChangeListener { view, isChecked -> if (view.isPressed) ViewContainerLoader.runAfterAd(requireActivity()){} }
        requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check2).setOnCheckedChangeListener { view, isChecked -> if (view.isPressed) ViewContainerLoader.runAfterAd(requireActivity()){} }
        requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check3).setOnCheckedChangeListener { view, isChecked -> if (view.isPressed) ViewContainerLoader.runAfterAd(requireActivity()){} }
        requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check4).setOnCheckedChangeListener { view, isChecked -> if (view.isPressed) ViewContainerLoader.runAfterAd(requireActivity()){} }
    }

    override fun initData() {
        // A zero id marks a new entry, which starts on today's solar date with no boxes checked.
        if (commemorationDay.id == 0) {
            // A new entry gets id 1 when the repository is empty, otherwise the last id + 1. An
            // existing entry keeps its own id.
            commemorationId = if (CommemorationDayRepository.getCommemorationDayList().size == 0) 1 else AlarmScheduler.getCommemorationDayId() + 1
            refreshDate(false, today!![0], today!![1], today!![2])
        } else {
            commemorationId = commemorationDay.id
            requireView().findViewById<EditText>(R.id.add_commemoration_day_input_nickname).setText(commemorationDay.name)
            refreshDate(commemorationDay.isLunar, commemorationDay.year, commemorationDay.month, commemorationDay.day)
            // Stored lead days 0, 1, 3 and 7 map to the four boxes in order; any other value
            // checks no box.
            for (i in commemorationDay.checkedDays) {
                if (i == 0) requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check1).isChecked = true
                if (i == 1) requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check2).isChecked = true
                if (i == 3) requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check3).isChecked = true
                if (i == 7) requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check4).isChecked = true
            }
        }
        ViewContainerLoader.loadContainer(requireActivity(), requireView().findViewById<FrameLayout>(R.id.add_commemoration_day_ad_frame))
    }

    @SuppressLint("SetTextI18n")
    fun refreshDate(lunar: Boolean, year: Int, month: Int, day: Int) {
        this.lunar = lunar
        this.year = year
        this.month = month
        this.day = day
        // The stored date is treated as solar here whether or not lunar is set. The first two
        // elements of the result are joined after the year to form the lunar text.
        val array2 = LunarConverter.toLunar(year, month, day)
        // With lunar set, the main label shows the lunar form and the second line shows the solar
        // one, tagged 公历. Otherwise the two swap, and the second line is tagged 农历.
        if (lunar) {
            requireView().findViewById<TextView>(R.id.add_commemoration_day_choose_date).text = "$year" + "年" + array2[0] + array2[1]
            requireView().findViewById<TextView>(R.id.add_commemoration_day_lunar_calendar).text = "公历：" + "$year" + "年" + "$month" + "月" + "$day" + "日"
        } else {

            requireView().findViewById<TextView>(R.id.add_commemoration_day_choose_date).text = "$year" + "年" + "$month" + "月" + "$day" + "日"
            requireView().findViewById<TextView>(R.id.add_commemoration_day_lunar_calendar).text = "农历：" + "$year" + "年" + array2[0] + array2[1]

        }
        // `today` comes from `DefaultTimeProvider`, so a matching date counts
        // as the anniversary day.
        if (today!![0] == year && today!![1] == month && today!![2] == day){
            requireView().findViewById<TextView>(R.id.add_commemoration_day_remaining).text="今天纪念日"
        }else{
            // The deprecated java.util.Date constructor counts years from 1900 and months from
            // zero, hence the offsets. A year is counted as a flat 365 days. If daysBetween
            // returns 425, wholeYear is 425/365 + 1 = 2 and the remainder is 60, so the label
            // announces the 2nd anniversary in 305 days.
            val commemorationDate = Date(year - 1900, month - 1, day)
            val wholeYear = DateFormatUtils.daysBetween(commemorationDate, Date(today!![0] - 1900, today!![1] - 1, today!![2]))/365 + 1
            val daysIntoYear = DateFormatUtils.daysBetween(commemorationDate, Date(today!![0] - 1900, today!![1] - 1, today!![2]))%365
            requireView().findViewById<TextView>(R.id.add_commemoration_day_remaining).text="距离${wholeYear}周年还有${365-daysIntoYear}天"
        }

        // Computes the same day count again for the elapsed-days label. A result of 0 shows the
        // on-the-day text instead of a count.
        val commemorationDate = Date(year - 1900, month - 1, day)
        val day1 =DateFormatUtils.daysBetween(commemorationDate, Date(today!![0] - 1900, today!![1] - 1, today!![2]))

        if (day1 == 0) requireView().findViewById<TextView>(R.id.add_commemoration_day_already).text = "纪念日当天"
        else requireView().findViewById<TextView>(R.id.add_commemoration_day_already).text = "已经有${day1}天"
    }

    fun showDatePicker() {
        // The dialog opens on the current selection, and its callback goes back through
        // refreshDate, so the fields, labels and counts change together. activity!! throws if the
        // fragment is detached.
        datePickerDialog = LunarDatePickerDialog(activity!!, lunar, year, month, day)
        datePickerDialog?.setOnDateSetListener { isLunar, y, m, d -> refreshDate(isLunar, y, m, d) }
        datePickerDialog?.show()
    }

    fun onSaveClicked() {
        saveCommemorationDay()
    }

    fun saveCommemorationDay() {

        // A name that is empty after trimming shows a toast and returns before anything is changed
        // or stored.
        val commemorationName = requireView().findViewById<EditText>(R.id.add_commemoration_day_input_nickname).text.toString().trim()
        if (TextUtils.isEmpty(commemorationName)) {
            ToastHelper.show("请输入纪念日名称")
            return
        }
        // The list is cleared first, so checked boxes are added back in the order 0, 1, 3, 7.
        // scheduleAlarm relies on this ascending order when it walks the list from its end.
        commemorationDay.checkedDays.clear()
        if (requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check1).isChecked) {
            commemorationDay.checkedDays.add(0)
        } else {
            commemorationDay.checkedDays.remove(0)
        }
        if (requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check2).isChecked) {
            commemorationDay.checkedDays.add(1)
        } else {
            commemorationDay.checkedDays.remove(1)
        }
        if (requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check3).isChecked) {
            commemorationDay.checkedDays.add(3)
        } else {
            commemorationDay.checkedDays.remove(3)
        }
        if (requireView().findViewById<CheckBox>(R.id.add_commemoration_day_check4).isChecked) {
            commemorationDay.checkedDays.add(7)
        } else {
            commemorationDay.checkedDays.remove(7)
        }
        // Only a new entry moves the last id on, so an edited older one cannot hand its id out again.
        if (commemorationDay.id == 0) AlarmScheduler.saveCommemorationDayId(commemorationId)

        // The id is overwritten only after the zero-id check above, because that check is what
        // tells a new entry from an edited one.
        commemorationDay.id = commemorationId
        commemorationDay.name = commemorationName
        commemorationDay.year = year
        commemorationDay.month = month
        commemorationDay.day = day
        commemorationDay.isLunar = lunar
        // The entry is stored before scheduling, and the activity closes whether or not
        // scheduleAlarm sets a reminder.
        CommemorationDayRepository.addCommemorationDay(commemorationDay)
        scheduleAlarm(commemorationDay)
        requireActivity().finish()
    }

    // Only schedules a reminder when saving during the last minutes of the day.
    private fun scheduleAlarm(commemorationDay: CommemorationDay) {
        // The window check uses the clock time of saving. Only the HH:mm:ss part is compared
        // against the 23:55:00 to 23:59:59 range.
        if (DateFormatUtils.isBetween(timeFormat.parse(timeFormat.format(Date())), timeFormat.parse(dayStart), timeFormat.parse(dayEnd))) {
            // toDayNumber receives the date as "y-m-d" with no zero padding, for example
            // "2024-5-3". Reminders are considered only when it returns less than 9.
            val todayNumber = DateFormatUtils.toDayNumber(commemorationDay.year.toString() + "-" + commemorationDay.month + "-" + commemorationDay.day)
            if (todayNumber < 9) {
                // Walks the lead days from largest to smallest and schedules only the first one
                // still in the future, then returns. Each lead day moves the target back by 1440
                // minutes, one day. Example: if todayNumber is 5 and currentMinuteOfDay returns
                // 1437, lead 7 gives (5-7)*1440-1437, which is negative. Lead 3 gives 2*1440-1437
                // = 1443, which is scheduled at 1443*60 seconds minus the current second. With no
                // boxes checked, nothing is scheduled.
                for (i in commemorationDay.checkedDays.size - 1 downTo 0) {
                    val value = (todayNumber - commemorationDay.checkedDays[i]) * 1440 - AlarmScheduler.currentMinuteOfDay()
                    if (value > 0) {
                        AlarmScheduler.updateCommemorationDay(commemorationDay, commemorationDay.checkedDays[i], value * 60 - Calendar.getInstance().get(Calendar.SECOND))
                        return
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's object itself, so saveCommemorationDay later changes that same object in
     * place.
     */
    fun setCommemorationDay(commemorationDay: CommemorationDay) {
        this.commemorationDay = commemorationDay
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
