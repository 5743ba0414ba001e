// Stand-in for Android-PickerView's listeners (com.bigkoo.pickerview.listener): the picked date, the date
// while the wheels turn, and the hook that binds a custom layout's buttons.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

fun interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date)
}

fun interface CustomListener {
    fun customLayout(v: View)
}
