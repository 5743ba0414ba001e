/*
 * Shows a modal dialog pinned to the bottom of the screen where the user picks a year, month, day,
 * hour and minute, then reports the choice through a Schedule listener. onCreate sets up the
 * window and then calls initViews. initViews binds the pickers, fills them from the start or end
 * fields (or from the current clock when the year is zero), and adds change listeners that keep
 * the date label and the day limit in step. The set button compares the picked moment with the
 * other end of the range through DateFormatUtils before it calls the listener. Both buttons
 * dismiss the dialog.
 */
package app.alarm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import com.shawnlin.numberpicker.NumberPicker

import java.util.Calendar

import app.alarm.R
import app.common.util.DateFormatUtils

import app.common.util.ToastHelper

/**
 * Picks a date and time for a schedule: type 1 edits the start, any other value edits the end. A
 * zero year means the time is unset, and the current time is shown.
 */
class DateTimePickerDialog(
    context: Context?,
    private val type: Int,
    private val startYear: Int,
    private val startMonth: Int,
    private val startDay: Int,
    private val startHour: Int,
    private val startMinute: Int,
    private val endYear: Int,
    private val endMonth: Int,
    private val endDay: Int,
    private val endHour: Int,
    private val endMinute: Int
) : Dialog(context!!, R.style.MyDialog) {

    /**
     * Callback for the picked value. isStart is passed as true only on the start path, when
     * DateFormatUtils.isNotAfter returns true for the stored end and the picked value.
     */
    interface Schedule {
        fun onDateTimeSet(noEnd: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int, isStart: Boolean = false)
    }
    /**
     * When this is null, pressing set only dismisses the dialog and reports nothing.
     */
    var listener: Schedule? = null

    private var titleText: TextView? = null
    private var noEndCheckBox: CheckBox? = null
    private var yearPicker: NumberPicker? = null
    private var monthPicker: NumberPicker? = null
    private var dayPicker: NumberPicker? = null
    private var dateText: TextView? = null
    private var hourPicker: NumberPicker? = null
    private var minutePicker: NumberPicker? = null

    /**
     * Captured when the dialog object is built and only read for default values, so "now" means
     * the construction time.
     */
    private val calendar = Calendar.getInstance()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_datetimepicker)
        // Together with setCancelable(false), touching outside and pressing back are both ignored,
        // so the dialog closes only through the two buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The window attributes are changed in place after setContentView, so the dialog spans the
        // full width at the bottom and is only as tall as its content.
        with(window!!.attributes) {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // This must run after setContentView, because findViewById needs the inflated layout.
        initViews()
    }

    fun initViews() {
        titleText = findViewById(R.id.tv_title)
        noEndCheckBox = findViewById(R.id.noEnd_checkbox)
        yearPicker = findViewById(R.id.number_year)
        monthPicker = findViewById(R.id.number_month)
        dayPicker = findViewById(R.id.number_day)
        dateText = findViewById(R.id.tv_date)
        hourPicker = findViewById(R.id.number_hour)
        minutePicker = findViewById(R.id.number_minute)

        findViewById<View>(R.id.tv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_set).setOnClickListener(ClickListener())

        // Hour and minute fall back on the year being zero rather than on their own zero, since 0
        // is a valid hour or minute. For example, startYear 0 with startHour 0 shows the current
        // hour, while startYear 2024 with startHour 0 shows 0.
        if (type == 1) {
            titleText?.text = "设置开始时间"
            noEndCheckBox?.visibility = View.GONE
            yearPicker?.value = if (startYear == 0) calendar.get(Calendar.YEAR) else startYear
            // Calendar.MONTH is zero-based, so March gives 2 and is shown as 3 on the 1..12
            // picker.
            monthPicker?.value = if (startMonth == 0) calendar.get(Calendar.MONTH) + 1 else startMonth
            dayPicker?.value = if (startDay == 0) calendar.get(Calendar.DAY_OF_MONTH) else startDay
            hourPicker?.value = if (startYear == 0) calendar.get(Calendar.HOUR_OF_DAY) else startHour
            minutePicker?.value = if (startYear == 0) calendar.get(Calendar.MINUTE) else startMinute
            updateDateText(yearPicker!!.value, monthPicker!!.value, dayPicker!!.value)
        } else {
            titleText?.text = "设置结束时间"
            noEndCheckBox?.visibility = View.VISIBLE
            yearPicker?.value = if (endYear == 0) calendar.get(Calendar.YEAR) else endYear
            monthPicker?.value = if (endMonth == 0) calendar.get(Calendar.MONTH) + 1 else endMonth
            dayPicker?.value = if (endDay == 0) calendar.get(Calendar.DAY_OF_MONTH) else endDay
            hourPicker?.value = if (endYear == 0) calendar.get(Calendar.HOUR_OF_DAY) else endHour
            minutePicker?.value = if (endYear == 0) calendar.get(Calendar.MINUTE) else endMinute
            updateDateText(yearPicker!!.value, monthPicker!!.value, dayPicker!!.value)
        }

        // Runs after the pickers are filled, so the day limit matches the month that was filled
        // in.
        updateDayRange()

        // A change of year or month can change the month's length, so both re-run updateDayRange;
        // a change of day only refreshes the label.
        yearPicker?.setOnValueChangedListener { _, _, _ ->
            updateDateText(yearPicker!!.value, monthPicker!!.value, dayPicker!!.value)
            updateDayRange()
        }
        monthPicker?.setOnValueChangedListener { _, _, _ ->
            updateDateText(yearPicker!!.value, monthPicker!!.value, dayPicker!!.value)
            updateDayRange()
        }
        dayPicker?.setOnValueChangedListener { _, _, _ ->
            updateDateText(yearPicker!!.value, monthPicker!!.value, dayPicker!!.value)
        }
    }

    // Limits the day picker to the number of days of the selected month
    fun updateDayRange() {
        val year = yearPicker?.value!!
        val month = monthPicker?.value
        // The leap test uses only divisibility by 4: 2024 gives 29, 2023 gives 28, and 2100 also
        // gives 29. A month outside 1..12 leaves maxValue unchanged.
        if (year % 4 == 0 && month == 2) {
            dayPicker?.maxValue = 29
        } else if (year % 4 != 0 && month == 2) {
            dayPicker?.maxValue = 28
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            dayPicker?.maxValue = 31
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            dayPicker?.maxValue = 30
        }
        // The day may have been cut to the month's length.
        updateDateText(year, month!!, dayPicker!!.value)
    }

    fun updateDateText(year: Int, month: Int, day: Int) {
        // The label shows exactly what DateFormatUtils.formatDate returns for the three values.
        dateText?.text = DateFormatUtils.formatDate(year, month, day)
    }

    /**
     * Each button gets its own instance, and onClick dispatches on the view id.
     */
    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_set -> {
                    if (listener != null) {
                        val year = yearPicker!!.value
                        val month = monthPicker!!.value
                        val day = dayPicker!!.value
                        val hour = hourPicker!!.value
                        val minute = minutePicker!!.value

                        if (type == 1) {
                            // Both strings are built without zero padding, for example "2024-3-5
                            // 9:7", and the comparison is left to DateFormatUtils. An unset end
                            // gives "0-0-0 0:0".
                            if (DateFormatUtils.isNotAfter("$endYear-$endMonth-$endDay $endHour:$endMinute", "$year-$month-$day $hour:$minute")) {
                                listener!!.onDateTimeSet(noEndCheckBox?.isChecked == true, year, month, day, hour, minute, true)
                            } else {
                                listener!!.onDateTimeSet(noEndCheckBox?.isChecked == true, year, month, day, hour, minute)
                            }
                        } else {
                            // If the start is not before the picked end, a checked noEnd box shows
                            // a toast and reports nothing, while an unchecked box still reports
                            // the value.
                            if (DateFormatUtils.isBefore("$startYear-$startMonth-$startDay $startHour:$startMinute", "$year-$month-$day $hour:$minute")) {
                                listener!!.onDateTimeSet(noEndCheckBox?.isChecked == true, year, month, day, hour, minute)
                            } else {
                                if (noEndCheckBox?.isChecked == true) {
                                    ToastHelper.show("结束时间不能早于或等于开始时间")
                                } else {
                                    listener!!.onDateTimeSet(noEndCheckBox?.isChecked == true, year, month, day, hour, minute)
                                }
                            }
                        }
                    }
                    // Runs whether the listener was called, a toast was shown, or the listener is
                    // null.
                    dismiss()
                }
            }
        }
    }
}
