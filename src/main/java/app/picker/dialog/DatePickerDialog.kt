/*
 * Shows a centered calendar dialog seeded with a 1-based year, month and day, and reports the
 * picked date through an optional listener. onCreate sets up the window and then calls initViews,
 * which binds the views, seeds the calendar and gives the two tabs and two buttons one click
 * handler each. Switching tabs toggles the calendar between single and range selection. The
 * calendar's change callback keeps the init fields in step, but confirm reads its date straight
 * from the calendar view before dismissing.
 */
package app.picker.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.picker.calendar.CalendarPickerView
import com.xd.calendar.seas.R
import java.util.Calendar

import app.ad.common.ViewContainerLoader

/**
 * Months are 1-based here, unlike java.util.Calendar, so initMonth 12 means December.
 */
class DatePickerDialog(
    private val activity: Activity,
    private var initYear: Int,
    private var initMonth: Int,
    private var initDay: Int
) : Dialog(activity, R.style.DialogNoTitle) {

    interface DateSelectListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
        fun onCancel()
    }

    /**
     * May stay null, in which case cancel and confirm only dismiss the dialog.
     */
    private var listener: DateSelectListener? = null

    fun setListener(listener: DateSelectListener?) {
        this.listener = listener
    }
    private var calendarView: CalendarPickerView? = null
    private var tabSingleText: TextView? = null
    private var tabRangeText: TextView? = null
    /**
     * Starts false, so a first tap on the single tab changes nothing until the range tab has been
     * chosen.
     */
    private var isRangeMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_picker)
        
        // Back presses and outside taps close the dialog without onCancel, which only the cancel
        // button triggers.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        // Colour 0 is fully transparent, so the layout's own background is what shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        
        initViews()
    }

    fun initViews() {
        tabSingleText = findViewById(R.id.tab_single)
        tabRangeText = findViewById(R.id.tab_range)
        calendarView = findViewById(R.id.calendar_picker)
        
        // Each view gets its own handler instance, but as an inner class they all read and change
        // this dialog's fields.
        findViewById<View>(R.id.tab_single).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tab_range).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.btn_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.btn_confirm).setOnClickListener(ButtonClickListener())
        
        val calendar = Calendar.getInstance()
        // Converts to Calendar's 0-based month, so initMonth 12 becomes 11; time-of-day fields
        // keep the current time.
        calendar.set(initYear, initMonth - 1, initDay)
        calendarView!!.setDate(calendar)
        calendarView!!.setOnDateChangedListener { schedule ->
            updateDateFromCalendar(schedule)
        }
        
        val container = findViewById<FrameLayout>(R.id.fl_a_container)
        var adCode = 1
        ViewContainerLoader.loadContainer(activity, container, adCode)
    }

    /**
     * Reverses the conversion in initViews: Calendar month 11 is stored as 12.
     */
    private fun updateDateFromCalendar(schedule: CalendarPickerView.Schedule) {
        val calendar = schedule.calendar
        initYear = calendar.get(Calendar.YEAR)
        initMonth = calendar.get(Calendar.MONTH) + 1
        initDay = calendar.get(Calendar.DAY_OF_MONTH)
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The guards make a tap on the tab that is already active a no-op, so styles and the
            // selection mode aren't reapplied.
            when (v.id) {
                R.id.tab_single -> {
                    if (isRangeMode) {
                        isRangeMode = false
                        tabSingleText!!.setTextColor(Color.parseColor("#FFFFFF"))
                        tabSingleText!!.setBackgroundResource(R.drawable.bg_tab_left_selected)
                        tabRangeText!!.setTextColor(Color.parseColor("#999999"))
                        tabRangeText!!.setBackgroundResource(0)
                        calendarView!!.enableSingleSelection()
                    }
                }
                R.id.tab_range -> {
                    if (!isRangeMode) {
                        isRangeMode = true
                        tabSingleText!!.setTextColor(Color.parseColor("#999999"))
                        tabSingleText!!.setBackgroundResource(0)
                        tabRangeText!!.setTextColor(Color.parseColor("#FFFFFF"))
                        tabRangeText!!.setBackgroundResource(R.drawable.bg_tab_right_selected)
                        calendarView!!.enableRangeSelection()
                    }
                }
                R.id.btn_cancel -> {
                    listener?.onCancel()
                    dismiss()
                }
                R.id.btn_confirm -> {
                    // Only schedule.calendar is reported, even in range mode, and the init fields
                    // are not consulted.
                    val schedule: CalendarPickerView.Schedule = calendarView!!.calendarData
                    val calendar: Calendar = schedule.calendar
                    listener?.onDateSelected(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                    dismiss()
                }
            }
        }
    }
}
