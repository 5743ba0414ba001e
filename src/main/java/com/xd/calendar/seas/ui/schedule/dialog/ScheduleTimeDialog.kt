/*
 * Picks a schedule time with an all-day switch and two cyclic wheels for hour and minute, both set
 * to the current time when the view is created. The switch's selected flag holds the all-day
 * state: updateAllDayState writes it inverted and swaps the wheels for the all-day label,
 * onAllDayClick toggles through it, and onConfirmClick reads it back. Confirm reports the flag and
 * the wheel positions as two-digit strings to TimeSelectListener, then closes. setInitialValues
 * may overwrite the defaults once the view exists.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.xd.calendar.seas.R
import app.ad.common.ViewContainerLoader
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Time picker dialog. It reports an all-day flag plus a two-digit hour and minute through
 * TimeSelectListener.
 */
class ScheduleTimeDialog(mcontext: Context, private val mode: Int) : BaseDialog() {
    /**
     * hour and minute are always two characters, "00" to "23" and "00" to "59", even when isAllDay
     * is true.
     */
    fun interface TimeSelectListener {
        fun onTimeSelected(isAllDay: Boolean, hour: String, minute: String)
    }

    /**
     * Null until setListener is called; Confirm then only closes the dialog.
     */
    private var listener: TimeSelectListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_selector_schedule_time

    fun setListener(listener: TimeSelectListener) {
        this.listener = listener
    }

    override fun getHeightRatio(): Float = 0.8f


    /**
     * Runs from onViewCreated; each later step looks its view up again through requireView.
     */
    private fun initViews() {
        // Must run while attached to an Activity: a null context throws on !!, and a non-Activity
        // context fails the cast.
        ViewContainerLoader.loadContainer((context as Activity?)!!, requireView().findViewById<FrameLayout>(R.id.fl_container), 1)

        // Only mode 1 hides the top bar; every other value shows it.
        if (mode == 1) {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        }


        // 初始化小时选择器
        requireView().findViewById<WheelView>(R.id.hour).apply {
            // The adapter shows 0 to 23, so an item's index is its hour.
            adapter = NumericWheelAdapter(0, 23)
            setTextSize(25f)
            setTextColorCenter(Color.parseColor("#333333"))
            setDividerWidth(0)
            // Five rows are visible at a time.
            setItemsVisibleCount(5)
            // The "HH" range 0..23 matches the adapter range, so the item index equals the hour.
            // At 14:05 this selects item 14.
            setCurrentItem(SimpleDateFormat("HH").format(Date()).toInt())
            setTextColorOut(Color.parseColor("#CCCCCC"))
            setDividerColor(0)
            setGravity(Gravity.CENTER)
            // Cyclic, so scrolling past 23 comes round to 0.
            setCyclic(true)

        }

        // 初始化分钟选择器
        requireView().findViewById<WheelView>(R.id.min).apply {
            // 0 to 59, so index and minute coincide as they do for hours.
            adapter = NumericWheelAdapter(0, 59)
            setTextSize(25f)
            setTextColorCenter(Color.parseColor("#333333"))
            setDividerWidth(0)
            setItemsVisibleCount(5)
            // The minute index equals the "mm" value, 0..59. At 14:05 this selects item 5.
            setCurrentItem(SimpleDateFormat("mm").format(Date()).toInt())
            setTextColorOut(Color.parseColor("#CCCCCC"))
            setDividerColor(0)
            setGravity(Gravity.CENTER)
            // Minutes wrap too, from 59 to 0, without moving the hour wheel.
            setCyclic(true)
        }

        // 初始化开关状态
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).setSelected(true)
        // 全天开关切换
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).setOnClickListener { onAllDayClick(it) }

        // 返回按钮
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { onCancelClick(it) }

        // 完成按钮
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
    }

    private fun onAllDayClick(view: View) {
        // The selected flag holds the inverse of all-day, so passing it as isAllDay flips the
        // state. Selected (timed) becomes all-day, and the flag turns false.
        var isCheck = requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected
        // Example: a selected (timed) switch passes true, so updateAllDayState shows the all-day
        // label and leaves the switch unselected; the next tap passes false and restores the
        // wheels.
        updateAllDayState(isCheck)
    }

    /**
     * isAllDay is the negation of the selected flag. Each wheel index under 10 gets a leading
     * zero, so hour 7 and minute 5 go out as "07" and "05", while 14 stays "14".
     */
    private fun onConfirmClick(view: View) {
        // 总是给出时间
        listener?.onTimeSelected(
            !requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected,
            if (requireView().findViewById<WheelView>(R.id.hour).currentItem < 10) "0${requireView().findViewById<WheelView>(R.id.hour).currentItem}" else requireView().findViewById<WheelView>(R.id.hour).currentItem.toString(),
            if (requireView().findViewById<WheelView>(R.id.min).currentItem < 10) "0${requireView().findViewById<WheelView>(R.id.min).currentItem}" else requireView().findViewById<WheelView>(R.id.min).currentItem.toString()
        )
        // Closes after reporting, whether or not a listener was set.
        dismiss()
    }

    /**
     * Closes without reporting, so wheel and switch changes are lost.
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }
    
    // 设置初始值的方法
    fun setInitialValues(isAllDay: Boolean?, hour: String?, minute: String?) {
        // 设置全天开关状态
        updateAllDayState(isAllDay!!)
        // 设置时间值
        hour?.let { 
            // The string is parsed straight into an item index, so "07" selects 7. Non-numeric
            // text throws NumberFormatException, and null keeps the current time.
            requireView().findViewById<WheelView>(R.id.hour).currentItem = it.toInt() 
        }
        // Like the rest of setInitialValues, this needs the view, so the method works only after
        // onViewCreated, where its values replace the current-time defaults; isAllDay must be
        // non-null.
        minute?.let { 
            // Same rule for minutes: "05" selects 5, and null leaves the wheel on the current
            // minute.
            requireView().findViewById<WheelView>(R.id.min).currentItem = it.toInt() 
        }
    }
    
    // 更新全天状态的显示
    fun updateAllDayState(isAllDay: Boolean) {
        // All-day hides the wheels and shows the all-day label instead.
        if (isAllDay) {
            // The switch image tracks the state: on for all-day, off for timed.
            requireView().findViewById<ImageView>(R.id.iv_switch_all_day).setImageResource(R.mipmap.ic_switch_on)
            requireView().findViewById<TextView>(R.id.tv_all_schedule).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ly_wheelview).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_switch_all_day).setImageResource(R.mipmap.ic_switch_off)
            requireView().findViewById<TextView>(R.id.tv_all_schedule).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ly_wheelview).visibility = View.VISIBLE
        }
        // Selected means timed, not all-day; onAllDayClick and onConfirmClick both depend on this
        // inversion.
        requireView().findViewById<ImageView>(R.id.iv_switch_all_day).isSelected = !isAllDay
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews calls requireView, so it runs only once the view exists.
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
