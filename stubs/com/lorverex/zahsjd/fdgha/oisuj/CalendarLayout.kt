// Stand-in for the calendar library's CalendarLayout: the column that holds the home calendar and the
// list below it; expanding shows the calendar's whole month, shrinking one week.
package com.lorverex.zahsjd.fdgha.oisuj

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CalendarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    private fun calendar() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<CalendarView>().firstOrNull()

    fun expand() = calendar()?.showWeek(false)

    fun shrink() = calendar()?.showWeek(true)
}
