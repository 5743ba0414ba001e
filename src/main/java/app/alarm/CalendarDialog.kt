/*
 * A bottom-anchored, full-width dialog that lets the user pick a date from a CalendarPickerView,
 * with a checkbox that switches between a single date and a schedule selection. The constructor
 * arguments seed the picker, and a date-change listener keeps the year, month and day fields in
 * step so the today marker can follow the selection. On confirm, the picker's date goes to the
 * registered MonthGroup callback along with the checkbox state, and dates that fail the
 * future-date check are reported with a toast instead.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import com.picker.calendar.ChineseCalendar
import app.ad.common.ViewContainerLoader
import app.common.util.DateFormatUtils
import app.common.util.ToastHelper
import com.picker.calendar.CalendarPickerView
import java.util.Calendar

/**
 * The month is 1-based (1 to 12), unlike Calendar.MONTH. Because instance is asserted non-null
 * when passed to Dialog, a null activity throws during construction.
 */
class CalendarDialog(
    val instance: Activity?,
    private var checked: Boolean,
    private var year: Int,
    private var month: Int,
    private var day: Int
) : Dialog(instance!!, R.style.alarm_DateTimeDialog_Style) {
    private var dateView: CalendarPickerView? = null
    private var checkBox: CheckBox? = null
    var listener: MonthGroup? = null

    fun setOnDateSetListener(listener: MonthGroup) {
        this.listener = listener
    }

    /**
     * Captured once when the dialog is created, so refreshToday always compares against this
     * snapshot and not against a fresh clock reading.
     */
    private val today: Calendar = Calendar.getInstance()
    private var todayLabel: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alarm_bbshudjr)

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The attributes object is changed in place, which puts the dialog at the bottom, full
        // width, with its height fitted to its content.
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        bindViews()
    }

    // Shows the "today" marker only while the selected date is the current day
    fun refreshToday() {
        // For example, if today's Calendar.MONTH is 2 (March), the stored month must be 3 for the
        // marker to show.
        val currentDay = (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1 && day == today.get(Calendar.DAY_OF_MONTH))
        if (currentDay) {
            todayLabel?.visibility = View.VISIBLE
        } else {
            todayLabel?.visibility = View.INVISIBLE
        }
    }

    fun bindViews() {
        checkBox = findViewById(R.id.alarm_clockrcybxrrraw)
        dateView = findViewById(R.id.alarm_clock_rcybxrrraw)
        todayLabel = findViewById(R.id.alarm_clock_cga1dxw)
        findViewById<View>(R.id.alarm_clock_cga2dxw).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.alarm_clock_okdxw).setOnClickListener(ButtonClickListener())
        val calendar = Calendar.getInstance()
        // Converts the 1-based field back to Calendar's 0-based month: month 3 becomes index 2.
        // The time-of-day fields keep their current values.
        calendar.set(year, month - 1, day)

        // Schedule mode wraps the date in a ChineseCalendar and calls setSchedule, while the
        // unchecked case sets a plain date.
        if (checked) {
            dateView!!.setSchedule(ChineseCalendar(calendar), false)
        } else {
            dateView!!.setDate(calendar)
        }
        checkBox!!.isChecked = checked

        refreshToday()
        // Checking the box selects all entries in the picker and unchecking clears them, with both
        // actions run inside the block passed to runAfterAd.
        checkBox!!.setOnCheckedChangeListener { _, isChecked ->
            ViewContainerLoader.runAfterAd(instance!!) {
                if (isChecked) {
                    dateView!!.selectAll()
                } else {
                    dateView!!.clearSelection()
                }
            }
        }

        // Copies each new picker date back into the fields, converting the month to 1-based, so
        // the today marker stays correct after the user scrolls.
        dateView!!.setOnDateChangedListener { calendarData ->
            val calendar = calendarData.calendar
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DATE)

            refreshToday()
        }
    }

    /**
     * Receives the checkbox state and the chosen date, with the month 1-based.
     */
    fun interface MonthGroup {
        fun onDateSet(
            checked: Boolean,
            year: Int,
            month: Int,
            day: Int
        )
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.alarm_clock_cga2dxw -> {
                    this@CalendarDialog.dismiss()
                }

                R.id.alarm_clock_okdxw -> {
                    ViewContainerLoader.runAfterAd(instance!!) {
                        // Reads the date straight from the picker rather than from the year, month
                        // and day fields.
                        val calendarData = dateView!!.calendarData
                        val calendar = calendarData.calendar

                        if (listener != null) {
                            // Future dates are rejected with a toast instead of being reported
                            if (DateFormatUtils.isNotFutureDate("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}")) {
                                listener!!.onDateSet(
                                    checkBox!!.isChecked,
                                    calendar.get(Calendar.YEAR),
                                    (calendar.get(Calendar.MONTH) + 1),
                                    calendar.get(Calendar.DAY_OF_MONTH)
                                )
                            } else {
                                ToastHelper.show("\u4e0d\u80fd\u8f93\u5165\u672a\u6765\u7684\u65e5\u671f")
                            }
                        }
                        // Runs in every case, so the dialog closes even when no listener is set or
                        // the date was rejected.
                        dismiss()
                    }
                }
            }
        }
    }
}
