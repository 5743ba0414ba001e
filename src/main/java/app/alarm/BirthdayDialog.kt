/*
 * Bottom-anchored dialog for choosing a birthday, with switches for lunar mode and hiding the
 * year. The constructor's year, 1-based month and day seed the picker, and each picker change
 * writes them back and refreshes the "today" label. OK reads the picker's current calendar and
 * passes it to okBtnGroup, refusing future dates unless the year is hidden. Either button
 * dismisses the dialog.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.DateFormatUtils
import app.common.util.ToastHelper
import app.ad.common.ViewContainerLoader
import com.picker.calendar.ChineseCalendar
import com.picker.calendar.CalendarPickerView
import com.xd.calendar.seas.R
import java.util.Calendar

/**
 * 生日设置时使用的Dialog
 */
class BirthdayDialog(val context: Activity?, private var isLunar: Boolean, private var isYearHidden: Boolean, private var year: Int, private var month: Int, private var day: Int) : Dialog(context!!, R.style.DialogNoTitle) {
    private var lunarCheckBox: CheckBox? = null
    private var yearHiddenCheckBox: CheckBox? = null
    private var datePicker: CalendarPickerView? = null
    /**
     * Captured once when the dialog is constructed, so the today check compares against that
     * moment.
     */
    private val today: Calendar = Calendar.getInstance()
    private var todayLabel: TextView? = null
    /**
     * Optional callback; when null, OK only dismisses.
     */
    var okBtnGroup: MonthGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_birthday)
        // Both flags are off, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        //设置弹窗的宽高
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initViews()
    }

    private fun initViews() {
        // 初始化控件
        lunarCheckBox = findViewById(R.id.cb_use_luna)
        yearHiddenCheckBox = findViewById(R.id.cb_year_show_or_hide)
        datePicker = findViewById(R.id.birthday_picker)
        todayLabel = findViewById(R.id.tv_today_label)
        val cancleBtn = findViewById<View>(R.id.btn_cancel)
        val okBtn = findViewById<View>(R.id.btn_ok)
        cancleBtn.setOnClickListener(ButtonClickListener())
        okBtn.setOnClickListener(ButtonClickListener())
        val cal = Calendar.getInstance()
        // Calendar.set(year, month, day) takes a 0-based month, so month 3 becomes index 2, which
        // is March.
        cal[year, month - 1] = day
        if (isLunar) {
            datePicker!!.initLunarDate(ChineseCalendar(cal), false)
        } else {
            datePicker!!.initDate(cal)
        }
        // The checkboxes are set before their listeners are attached, so this initial state does
        // not trigger a mode switch.
        lunarCheckBox!!.isChecked = isLunar
        yearHiddenCheckBox!!.isChecked = isYearHidden
        if (isYearHidden) {
            datePicker!!.setNumberPickerYearVisibility(View.INVISIBLE)
        } else {
            datePicker!!.setNumberPickerYearVisibility(View.VISIBLE)
        }
        updateTodayLabel()

        // 设置监听
        lunarCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            ViewContainerLoader.runAfterAd(context!!) {
                if (isChecked) {
                    datePicker!!.toLunarMode()
                } else {
                    datePicker!!.toGregorianMode()
                }
            }
        }
        yearHiddenCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            ViewContainerLoader.runAfterAd(context!!) {
                if (isChecked) {
                    datePicker!!.setNumberPickerYearVisibility(View.INVISIBLE)
                } else {
                    datePicker!!.setNumberPickerYearVisibility(View.VISIBLE)
                }
            }
        }
        // Keeps year, month and day in step with the picker so updateTodayLabel sees the current
        // choice.
        datePicker!!.setOnDateChangedListener { calendarData ->
            val date = calendarData.calendar
            year = date[Calendar.YEAR]
            // Converts back to 1-based: Calendar.MONTH 0 gives month 1.
            month = date[Calendar.MONTH] + 1
            day = date[Calendar.DAY_OF_MONTH]
            updateTodayLabel()
        }

        val activity = context
        if (activity != null) {
            val container = findViewById<FrameLayout>(R.id.fl_a_container)
            ViewContainerLoader.loadContainer(activity, container, 1)
        }
    }

    private fun updateTodayLabel() {
        // The label shows only when all three fields match today's Gregorian date. Otherwise it
        // becomes INVISIBLE, which keeps its layout space.
        val isToday = year == today[Calendar.YEAR]
                && month == today[Calendar.MONTH] + 1
                && day == today[Calendar.DAY_OF_MONTH]
        if (isToday) {
            todayLabel?.visibility = View.VISIBLE
        } else {
            todayLabel?.visibility = View.INVISIBLE
        }
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_cancel -> this@BirthdayDialog.dismiss()
                R.id.btn_ok -> {
                    // Uses the picker's live calendar, not the year, month and day fields.
                    val cal = datePicker!!.calendarData.calendar
                    if (okBtnGroup != null) {
                        if (yearHiddenCheckBox!!.isChecked) { // 年隐藏, 可以记录未来的日期
                            okBtnGroup!!.onSave(lunarCheckBox!!.isChecked, yearHiddenCheckBox!!
                                    .isChecked, cal[Calendar.YEAR], cal[Calendar.MONTH] + 1, cal[Calendar.DAY_OF_MONTH])
                        } else { // 年显示, 不允许记录未来的日期
                            // The string has no zero padding: month index 2 and day 5 give "-3-5"
                            // at the end.
                            val validDay = DateFormatUtils.isNotFutureDate(cal[Calendar.YEAR].toString() + "-" + (cal[Calendar.MONTH] + 1) + "-" + cal[Calendar.DAY_OF_MONTH])
                            if (validDay) {
                                okBtnGroup!!.onSave(lunarCheckBox!!.isChecked, yearHiddenCheckBox!!.isChecked, cal[Calendar.YEAR], cal[Calendar.MONTH] + 1, cal[Calendar.DAY_OF_MONTH])
                            } else {
                                ToastHelper.show("不能输入未来的日期")
                            }
                        }
                    }
                    // Runs after both the save and the rejected-date branch.
                    this@BirthdayDialog.dismiss()
                }
            }
        }
    }

    /**
     * Declared as a fun interface so callers can assign a lambda. It receives a 1-based month.
     */
    fun interface MonthGroup {
        fun onSave(isLunar: Boolean, isYearHidden: Boolean, year: Int, month: Int, day: Int)
    }
}
