/*
 * Shows a non-cancelable reminder picker in which the user chooses either a day-offset option
 * (with a time of day) or a time-based option, depending on which radio group is visible. The
 * caller shows the dialog, then calls setRemindValues to pick the visible group, seed hour and
 * minute and check the saved option; before the view exists getCachedView returns null and the
 * casts fail. Tapping the time row opens a child ScheduleTimeDialog whose result rewrites hour,
 * minute and the day labels. Confirm waits for ViewContainerLoader.runAfterAd, reports the checked
 * label and its state index to the listener, then dismisses. Looked-up views are cached until the
 * view is destroyed.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.xd.calendar.seas.R
import app.ad.common.ViewContainerLoader
import com.common.util.ClickUtil

/**
 * The context is kept for getHostContext and is cast to Activity on confirm, so it must be an
 * Activity.
 */
class DateDialog(mcontext: Context) : NonCancelableDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PickerDialogStyle)
    }

    private var mContext: Context
    private var listener: OnRemindSelectedListener? = null
    private var timePicker: ScheduleTimeDialog? = null

    /**
     * Stored as strings, null until setRemindValues or a picker selection, and passed unchanged to
     * the listener and to the picker's initial values.
     */
    private var hour: String? = null
    private var minute: String? = null

    init {
        this.mContext = mcontext
    }

    /**
     * state is 0..6 for the day group and 7..13 for the time group, matching setRemindValues; txt
     * is the checked button's label.
     */
    fun interface OnRemindSelectedListener {
        fun onRemindSelected(txt: String?, state: Int, hour: String?, minute: String?)
    }

    fun setListener(listener: OnRemindSelectedListener) {
        this.listener = listener
    }

    fun setRemindValues(
        dateBefore: Boolean,
        hour: String?,
        minute: String?,
        remindShouldState: Int
    ) {
        // dateBefore true shows only the day group, false only the time group; confirm later reads
        // this visibility to decide which group to report.
        if (!dateBefore) {
            (getCachedView(R.id.ly_time) as LinearLayout).visibility = View.VISIBLE
            (getCachedView(R.id.ly_day) as LinearLayout).visibility = View.GONE
        } else {
            (getCachedView(R.id.ly_time) as LinearLayout).visibility = View.GONE
            (getCachedView(R.id.ly_day) as LinearLayout).visibility = View.VISIBLE
        }

        // An empty or null hour falls back to 09:00 and ignores the passed minute.
        if (hour.isNullOrEmpty()) {
            this.hour = "09"
            this.minute = "00"
            (getCachedView(R.id.tv_remind_date) as TextView).text = "${this.hour}:${this.minute}"
            setDayLabels("${this.hour}:${this.minute}")
        } else {
            this.hour = hour
            this.minute = minute
            (getCachedView(R.id.tv_remind_date) as TextView).text = "$hour:$minute"
            setDayLabels("$hour:$minute")
        }

        // Each state checks one button in order across both groups; values outside 0..13 leave the
        // current checks untouched.
        when (remindShouldState) {
            0 -> (getCachedView(R.id.rb_day_one) as RadioButton).isChecked = true
            1 -> (getCachedView(R.id.rb_day_two) as RadioButton).isChecked = true
            2 -> (getCachedView(R.id.rb_day_three) as RadioButton).isChecked = true
            3 -> (getCachedView(R.id.rb_day_four) as RadioButton).isChecked = true
            4 -> (getCachedView(R.id.rb_day_five) as RadioButton).isChecked = true
            5 -> (getCachedView(R.id.rb_day_six) as RadioButton).isChecked = true
            6 -> (getCachedView(R.id.rb_day_sven) as RadioButton).isChecked = true
            7 -> (getCachedView(R.id.rb_time_one) as RadioButton).isChecked = true
            8 -> (getCachedView(R.id.rb_time_two) as RadioButton).isChecked = true
            9 -> (getCachedView(R.id.rb_time_three) as RadioButton).isChecked = true
            10 -> (getCachedView(R.id.rb_time_four) as RadioButton).isChecked = true
            11 -> (getCachedView(R.id.rb_time_five) as RadioButton).isChecked = true
            12 -> (getCachedView(R.id.rb_time_six) as RadioButton).isChecked = true
            13 -> (getCachedView(R.id.rb_time_sven) as RadioButton).isChecked = true
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * rb_day_one keeps its own text; the other six get the time appended, e.g. label "09:00" gives
     * rb_day_two the text "当天 (09:00)".
     */
    private fun setDayLabels(label: String) {
        (getCachedView(R.id.rb_day_two) as RadioButton).text = "当天 (" + label + ")"
        (getCachedView(R.id.rb_day_three) as RadioButton).text = "提前1天 (" + label + ")"
        (getCachedView(R.id.rb_day_four) as RadioButton).text = "提前2天 (" + label + ")"
        (getCachedView(R.id.rb_day_five) as RadioButton).text = "提前3天 (" + label + ")"
        (getCachedView(R.id.rb_day_six) as RadioButton).text = "提前5天 (" + label + ")"
        (getCachedView(R.id.rb_day_sven) as RadioButton).text = "提前一周 (" + label + ")"
    }

    private fun bindClickListeners() {
        (getCachedView(R.id.tv_cancle) as TextView).setOnClickListener { v -> onCancelClicked(this, v) }
        (getCachedView(R.id.tv_confirm) as TextView).setOnClickListener { v -> onConfirmClicked(this, v) }

        val ryRemindDate = getCachedView(R.id.ry_remind_date) as RelativeLayout
        ClickUtil.setOnClick(ryRemindDate, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // The picker is created once and reused on later taps.
                if (timePicker == null) {
                    timePicker = ScheduleTimeDialog(getHostContext(), 1)
                }
                // The listener is set again on each open; a selection updates the shown time, the
                // day labels and the hour and minute fields that confirm reports.
                timePicker!!.setListener(object : ScheduleTimeDialog.TimeSelectListener {
                    override fun onTimeSelected(isAllDay: Boolean, ihour: String, iminute: String) {
                        (getCachedView(R.id.tv_remind_date) as TextView).text = "$ihour:$iminute"
                        this@DateDialog.setDayLabels("$ihour:$iminute")
                        hour = ihour
                        minute = iminute
                    }
                })
                // showNow commits at once, so the picker is already attached when setInitialValues
                // seeds it with the current hour and minute.
                timePicker!!.showNow(childFragmentManager, "selectorScheduleTimeDialog")
                timePicker!!.setInitialValues(false, hour, minute)
            }
        })
    }

    private fun onCancelClicked(dialog: DateDialog, v: View?) {
        dialog.dismiss()
    }

    private fun onConfirmClicked(dialog: DateDialog, v: View?) {
        // Both the listener call and dismiss run inside the runAfterAd callback, so the dialog
        // stays open until the loader invokes it; with no listener it still dismisses.
        ViewContainerLoader.runAfterAd(dialog.mContext as Activity) {
            dialog.listener?.let { listener ->
                var txt = "无"
                var state = 0
                // ly_day visibility reflects the dateBefore value passed to setRemindValues.
                if ((getCachedView(R.id.ly_day) as LinearLayout).visibility == View.VISIBLE) {
                    when ((getCachedView(R.id.rg_day) as RadioGroup).checkedRadioButtonId) {
                        R.id.rb_day_one -> {
                            txt = (getCachedView(R.id.rb_day_one) as RadioButton).text.toString()
                            state = 0
                        }
                        R.id.rb_day_two -> {
                            txt = (getCachedView(R.id.rb_day_two) as RadioButton).text.toString()
                            state = 1
                        }
                        R.id.rb_day_three -> {
                            txt = (getCachedView(R.id.rb_day_three) as RadioButton).text.toString()
                            state = 2
                        }
                        R.id.rb_day_four -> {
                            txt = (getCachedView(R.id.rb_day_four) as RadioButton).text.toString()
                            state = 3
                        }
                        R.id.rb_day_five -> {
                            txt = (getCachedView(R.id.rb_day_five) as RadioButton).text.toString()
                            state = 4
                        }
                        R.id.rb_day_six -> {
                            txt = (getCachedView(R.id.rb_day_six) as RadioButton).text.toString()
                            state = 5
                        }
                        R.id.rb_day_sven -> {
                            txt = (getCachedView(R.id.rb_day_sven) as RadioButton).text.toString()
                            state = 6
                        }
                    }
                } else {
                    when ((getCachedView(R.id.rg_time) as RadioGroup).checkedRadioButtonId) {
                        R.id.rb_time_one -> {
                            txt = (getCachedView(R.id.rb_time_one) as RadioButton).text.toString()
                            state = 7
                        }
                        R.id.rb_time_two -> {
                            txt = (getCachedView(R.id.rb_time_two) as RadioButton).text.toString()
                            state = 8
                        }
                        R.id.rb_time_three -> {
                            txt = (getCachedView(R.id.rb_time_three) as RadioButton).text.toString()
                            state = 9
                        }
                        R.id.rb_time_four -> {
                            txt = (getCachedView(R.id.rb_time_four) as RadioButton).text.toString()
                            state = 10
                        }
                        R.id.rb_time_five -> {
                            txt = (getCachedView(R.id.rb_time_five) as RadioButton).text.toString()
                            state = 11
                        }
                        R.id.rb_time_six -> {
                            txt = (getCachedView(R.id.rb_time_six) as RadioButton).text.toString()
                            state = 12
                        }
                        R.id.rb_time_sven -> {
                            txt = (getCachedView(R.id.rb_time_sven) as RadioButton).text.toString()
                            state = 13
                        }
                    }
                }
                // hour and minute are the current fields, set by setRemindValues or by the last
                // picker selection.
                listener.onRemindSelected(txt, state, hour, minute)
            }
            dialog.dismiss()
        }
    }

    /**
     * Separate from the base class cache, which this class's clearViewCache override no longer
     * clears.
     */
    private val viewCache2: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns a cached view first; otherwise null when the fragment has no view, and caches only
     * views that were found, so a miss is looked up again next time.
     */
    fun getCachedView(resId: Int): View? {
        viewCache2[resId]?.let { return it }
        val root = view ?: return null
        val v = root.findViewById<View?>(resId)
        if (v != null) {
            viewCache2[resId] = v
        }
        return v
    }

    fun getHostContext(): Context = mContext

    override fun getLayoutId(): Int {
        return R.layout.dialog_selector_remind_time
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }

    /**
     * super.onDestroyView also calls the overridden clearViewCache, so the cache is cleared twice,
     * which has no further effect.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
