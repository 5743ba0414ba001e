/*
 * Opens the same calendar dialog in mode 3 with the edited schedule's times, reminder and repeat
 * settings. The dialog can start from these values, and its result goes to RepeatRuleCallback,
 * which writes it back onto the schedule.
 */
package com.ralrazo.schedule.subtask

import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

class RepeatDialogAction(private val activity: EditScheduleActivity) : () -> Unit {
    /**
     * A missing reminder hour or minute falls back to "09" and "00", so a schedule with no
     * reminder time opens at 09:00. A null note throws at the first !!.
     */
    override fun invoke() {
        // 创建对话框
        val dialog = ScheduleCalendarDialog(
            activity,
            3,
            false,
            EditScheduleActivity.getScheduleNote(activity)!!.startTime,
            EditScheduleActivity.getScheduleNote(activity)!!.endTime,
            EditScheduleActivity.getScheduleNote(activity)!!.isAllDay,
            EditScheduleActivity.getScheduleNote(activity)!!.remindType,
            EditScheduleActivity.getScheduleNote(activity)!!.remindHour ?: "09",
            EditScheduleActivity.getScheduleNote(activity)!!.remindMinute ?: "00",
            EditScheduleActivity.getScheduleNote(activity)!!.repeatRule,
            EditScheduleActivity.getScheduleNote(activity)!!.repeatText
        )

        // 设置重复规则监听器
        dialog.setRepeatRuleListener(RepeatRuleCallback(activity))

        // 显示对话框
        dialog.show(activity.supportFragmentManager, "date1")
    }
}
