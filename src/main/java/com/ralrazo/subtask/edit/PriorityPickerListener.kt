/*
 * Applies a confirmed priority to the edit dialog. It stores the number and its display text on
 * the dialog's schedule data, then changes the priority icon to match.
 */
package com.ralrazo.subtask.edit

import android.view.View
import android.widget.ImageView
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.PriorityDialog

class PriorityPickerListener
constructor(private val dialog: ScheduleEditDialog) : PriorityDialog.OnPriorityConfirmListener {
    override fun onConfirm(priorityContent: String, priority: Int) {
        // The !! throws NullPointerException if the dialog has no schedule data yet.
        dialog.getScheduleData()!!.priority = priority
        // 优先级内容，用于在选择后显示
        dialog.getScheduleData()!!.priorityText = priorityContent
        // 根据选择的内容修改优先级样式
        when (priority) {
            // Values outside 0 to 3 still update the data but leave the icon as it was.
            0 -> (dialog.findViewById<View>(R.id.iv_priority) as ImageView).setImageResource(R.mipmap.ic_priority_0)
            1 -> (dialog.findViewById<View>(R.id.iv_priority) as ImageView).setImageResource(R.mipmap.ic_priority_1)
            2 -> (dialog.findViewById<View>(R.id.iv_priority) as ImageView).setImageResource(R.mipmap.ic_priority_2)
            3 -> (dialog.findViewById<View>(R.id.iv_priority) as ImageView).setImageResource(R.mipmap.ic_priority_3)
        }
    }
}
