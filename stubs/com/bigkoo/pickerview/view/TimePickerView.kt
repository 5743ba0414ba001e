// Stand-in for Android-PickerView's TimePickerView: a dialog with a wheel for each date field chosen
// (year 1900-2100, month, day, hour, minute, second); returnData() hands the wheels' date to the listener.
package com.bigkoo.pickerview.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.contrarywind.view.WheelView
import com.xd.calendar.seas.R
import java.util.Calendar
import java.util.Date

@SuppressLint("ClickableViewAccessibility")
class TimePickerView(private val options: TimePickerBuilder) {
    private val context = options.context
    private val ranges = arrayOf(1900..2100, 1..12, 1..31, 0..23, 0..59, 0..59)
    private val values = IntArray(6)

    /** Holds the picker's layout inside the dialog. */
    val dialogContainerLayout: ViewGroup = FrameLayout(context)
    val dialog = Dialog(context)
    private val wheels: List<WheelView?>

    init {
        val content = LayoutInflater.from(context).inflate(options.layoutRes, dialogContainerLayout, false)
        dialogContainerLayout.addView(content)
        val box = content.findViewById<LinearLayout>(R.id.timepicker)
        wheels = ranges.mapIndexed { i, range ->
            if (!options.type[i]) null else WheelView(context).apply {
                // The day wheel starts as 1 to 31 whatever month setDate shows, and is fitted to
                // the month only after a touch; Android-PickerView's picker fits it to the shown
                // month from the start.
                adapter = NumericWheelAdapter(range.first, range.last)
                setCyclic(false)
                setItemsVisibleCount(options.visibleCount)
                setLineSpacingMultiplier(options.lineSpacing)
                setDividerColor(options.dividerColor)
                setTextColorCenter(options.textColorCenter)
                setTextColorOut(options.textColorOut)
                setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_UP) v.post { onWheelChanged() }
                    false
                }
                box.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        content.findViewById<TextView?>(R.id.btnSubmit)?.setTextColor(options.submitColor)
        content.findViewById<TextView?>(R.id.btnCancel)?.apply {
            setTextColor(options.cancelColor)
            setOnClickListener {
                options.cancelListener?.onClick(it)
                dismiss()
            }
        }
        options.customListener?.customLayout(content)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(FrameLayout(context).apply {
            addView(dialogContainerLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        })
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setDate(Calendar.getInstance())
    }

    /** Turns the wheels to [date]. */
    fun setDate(date: Calendar) {
        val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        for (i in fields.indices) {
            values[i] = date.get(fields[i]) + if (i == 1) 1 else 0
            wheels[i]?.currentItem = values[i] - ranges[i].first
        }
    }

    /** The wheels' date; a day past the month's end becomes its last day. */
    private fun date(): Date {
        wheels.forEachIndexed { i, wheel -> if (wheel != null) values[i] = ranges[i].first + wheel.currentItem }
        return Calendar.getInstance().apply {
            clear()
            set(values[0], values[1] - 1, 1, values[3], values[4], values[5])
            set(Calendar.DAY_OF_MONTH, minOf(values[2], getActualMaximum(Calendar.DAY_OF_MONTH)))
        }.time
    }

    /** Fits the day wheel to the month turned to and reports the date. */
    private fun onWheelChanged() {
        val date = date()
        wheels[2]?.apply {
            adapter = NumericWheelAdapter(1, Calendar.getInstance().apply { time = date }.getActualMaximum(Calendar.DAY_OF_MONTH))
            currentItem = minOf(values[2], adapter.itemsCount) - 1
        }
        options.changeListener?.onTimeSelectChanged(date)
    }

    fun show() {
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismiss() = dialog.dismiss()

    /** Hands the wheels' date to the builder's listener. */
    fun returnData() = options.timeSelectListener.onTimeSelect(date(), null)
}
