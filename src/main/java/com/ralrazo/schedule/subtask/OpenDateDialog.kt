/*
 * Opens the schedule calendar dialog in mode 2, seeded with the edited schedule's start time, end
 * time and all-day flag, and passes the dialog's changes to a repeat-rule listener built from the
 * activity.
 */
package com.ralrazo.schedule.subtask

import com.ralrazo.subtask.EditScheduleActivity
import com.lorverex.zahsjd.fdgha.RepeatRuleChangedAction as DateRepeatRuleListener
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class OpenDateDialog(private val activity: EditScheduleActivity) : () -> Unit {
    /**
     * Throws if getScheduleNote returns null, because each argument uses !!.
     */
    override fun invoke() {
        // 创建对话框
        val dialog = ScheduleCalendarDialog(
            activity,
            2,
            true,
            EditScheduleActivity.getScheduleNote(activity)!!.startTime,
            EditScheduleActivity.getScheduleNote(activity)!!.endTime,
            EditScheduleActivity.getScheduleNote(activity)!!.isAllDay
        )

        // 设置重复规则监听器
        dialog.setRepeatRuleListener(DateRepeatRuleListener(activity))

        // 显示对话框
        dialog.show(activity.supportFragmentManager, "date2")
    }
}
