/*
 * A bottom-anchored dialog that lets the user pick a count of minutes, hours or days on a number
 * picker and reports the choice through a callback. The constructor's type (1 minutes, 2 hours, 3
 * days) picks the starting unit, its range and its bold label, and initialValue seeds the picker.
 * Switching the radio button resets the range and sets the value back to 1. OK reads whichever
 * unit carries the isSelected flag and passes its code and the picker value to the callback;
 * Cancel calls cancel(). Both buttons dismiss the dialog.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import com.shawnlin.numberpicker.NumberPicker
import com.xd.calendar.seas.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CustomDateDialog (activity: Activity, val type: Int, val initialValue: Int): Dialog(activity, R.style.dialog_style) {

    /**
     * Set by the caller before a button is pressed; while it is null, both buttons only dismiss
     * the dialog.
     */
    var callback: MonthGroup? = null

    lateinit var radioGroup: RadioGroup

    lateinit var minutesRadio: RadioButton
    lateinit var hourRadio: RadioButton
    lateinit var dayRadio: RadioButton

    lateinit var numberPicker: NumberPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_date_layout)
        // Outside touches and the back key cannot close the dialog, so every close goes through
        // one of the two buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val win = window!!
        // The attribute object is edited in place so the dialog sits at the bottom edge, full
        // width and only as tall as its content.
        val params = win.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        initViews()
    }

    /**
     * 应用参数
     * @param minute 分钟是否选中
     * @param hour 小时是否选中
     * @param day 日是否选中
     * @param minutestpe 分钟字体
     * @param hourtpe 小时字体
     * @param daytpe 日字体
     * @param max 最大值
     */
    private fun applyOptions(minute: Boolean, hour: Boolean, day: Boolean,
                             minutestpe: Int, hourtpe: Int, daytpe: Int, max: Int) {
        findViewById<RadioButton>(R.id.custom_date_minutes).isSelected = minute
        findViewById<RadioButton>(R.id.custom_date_hour).isSelected = hour
        findViewById<RadioButton>(R.id.custom_date_day).isSelected = day
        findViewById<RadioButton>(R.id.custom_date_minutes).setTypeface(null, minutestpe)
        findViewById<RadioButton>(R.id.custom_date_hour).setTypeface(null, hourtpe)
        findViewById<RadioButton>(R.id.custom_date_day).setTypeface(null, daytpe)
        // The maximum is set before the value resets to 1. For example, switching from days at 200
        // to minutes gives a range of 1 to 59 and a value of 1.
        numberPicker.maxValue = max
        numberPicker.minValue = 1
        numberPicker.value = 1
    }

    private fun initViews() {
        radioGroup = findViewById(R.id.custom_date_group)
        minutesRadio = findViewById(R.id.custom_date_minutes)
        hourRadio = findViewById(R.id.custom_date_hour)
        dayRadio = findViewById(R.id.custom_date_day)
        numberPicker = findViewById(R.id.custom_date_number)
        findViewById<View>(R.id.custom_date_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.custom_date_ok).setOnClickListener(ButtonClickListener())
        // The unit is tracked by isSelected as well as isChecked, because the OK handler reads
        // isSelected. A type other than 1, 2 or 3 leaves every flag false until the user picks a
        // unit, so OK then dismisses without calling onSelected.
        when (type) {
            1 -> {
                minutesRadio.isSelected = true
                minutesRadio.isChecked = true
                minutesRadio.setTypeface(null, Typeface.BOLD)
                hourRadio.setTypeface(null, Typeface.NORMAL)
                dayRadio.setTypeface(null, Typeface.NORMAL)
                // With type 1 and initialValue 30, the picker runs from 1 to 59 and shows 30.
                numberPicker.maxValue = 59
                numberPicker.minValue = 1
                numberPicker.value = initialValue
            }
            2 -> {
                hourRadio.isSelected = true
                hourRadio.isChecked = true
                minutesRadio.setTypeface(null, Typeface.NORMAL)
                hourRadio.setTypeface(null, Typeface.BOLD)
                dayRadio.setTypeface(null, Typeface.NORMAL)
                numberPicker.maxValue = 23
                numberPicker.minValue = 1
                numberPicker.value = initialValue
            }
            3 -> {
                dayRadio.isSelected = true
                dayRadio.isChecked = true
                minutesRadio.setTypeface(null, Typeface.NORMAL)
                hourRadio.setTypeface(null, Typeface.NORMAL)
                dayRadio.setTypeface(null, Typeface.BOLD)
                numberPicker.maxValue = 365
                numberPicker.minValue = 1
                numberPicker.value = initialValue
            }
        }
        // Each change re-runs applyOptions, which sets exactly one isSelected flag to true, so the
        // OK handler finds a single unit.
        radioGroup.setOnCheckedChangeListener { _, checked_id ->
            // the change is handled in a coroutine on the main dispatcher
            GlobalScope.launch(Dispatchers.Main) {
                when (checked_id) {
                    R.id.custom_date_minutes -> applyOptions(true, false, false, Typeface.BOLD, Typeface.NORMAL, Typeface.NORMAL, 59)
                    R.id.custom_date_hour -> applyOptions(false, true, false, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL, 23)
                    R.id.custom_date_day -> applyOptions(false, false, true, Typeface.NORMAL, Typeface.NORMAL, Typeface.BOLD, 365)
                }
            }
        }
    }

    interface MonthGroup {
        //1 分钟 2 小时 3 日
        fun onSelected(type: Int, value: Int)

        /**
         * Called before the dialog closes when Cancel is pressed.
         */
        fun cancel()
    }

    /**
     * Separate instances are attached to both buttons, and each click is routed by the view id.
     */
    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.custom_date_cancel -> {
                    callback?.cancel()
                    dismiss()
                }
                R.id.custom_date_ok -> {
                    if (callback != null) {
                        // The flags are checked in the order minutes, hour, day, and the first
                        // true one gives the code that is reported, for example 2 with a value of
                        // 5 for five hours.
                        if (findViewById<RadioButton>(R.id.custom_date_minutes).isSelected) {
                            callback!!.onSelected(1, numberPicker.value)
                        } else if (findViewById<RadioButton>(R.id.custom_date_hour).isSelected) {
                            callback!!.onSelected(2, numberPicker.value)
                        } else if (findViewById<RadioButton>(R.id.custom_date_day).isSelected) {
                            callback!!.onSelected(3, numberPicker.value)
                        }
                    }
                    dismiss()
                }
            }
        }
    }
}
