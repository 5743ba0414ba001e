// Stand-in for Android-PickerView's TimePickerBuilder: gathers the date picker's options and builds it.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(val context: Context, val timeSelectListener: OnTimeSelectListener) {
    internal var changeListener: OnTimeSelectChangeListener? = null
    /**
     * Turns every wheel on by default, where Android-PickerView's builder shows only year, month
     * and day until setType says otherwise.
     */
    internal var type = BooleanArray(6) { true }
    internal var cancelListener: View.OnClickListener? = null
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var visibleCount = 7
    internal var lineSpacing = 1.6f
    internal var dividerColor = 0xFFD5D5D5.toInt()
    internal var cancelColor = 0xFF057DFF.toInt()
    internal var submitColor = 0xFF057DFF.toInt()
    internal var textColorCenter = 0xFF2A2A2A.toInt()
    internal var textColorOut = 0xFFA8A8A8.toInt()
    internal var outSideCancelable = true

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    fun setType(type: BooleanArray) = apply { this.type = type }

    /** Shows the picker as a dialog; the stand-in always does. */
    fun isDialog(dialog: Boolean) = this

    fun addOnCancelClickListener(listener: View.OnClickListener) = apply { cancelListener = listener }

    /** The picker's layout: its LinearLayout `timepicker` takes the wheels, and [listener] binds its buttons. */
    fun setLayoutRes(layoutRes: Int, listener: CustomListener) = apply {
        this.layoutRes = layoutRes
        customListener = listener
    }

    fun setItemVisibleCount(count: Int) = apply { visibleCount = count }

    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacing = multiplier }

    fun setDividerColor(color: Int) = apply { dividerColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    fun setTextColorOut(color: Int) = apply { textColorOut = color }

    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun build() = TimePickerView(this)
}
