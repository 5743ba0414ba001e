package com.ralrazo.schedule.subtask

import com.ralrazo.subtask.EditScheduleActivity
import com.xd.calendar.seas.ui.schedule.dialog.ScheduleCalendarDialog

/**
 * Opens the repeat dialog (type 3, no year/month/day) from current values; each !! throws if the
 * util or that field is null. Tag "date1" keeps it apart from the "date2" dialog.
 */
class RepeatDialogAction(private val activity: EditScheduleActivity) : () -> Unit {
    override fun invoke() {
        // 创建对话框
        val dialog = ScheduleCalendarDialog(
            activity,
            3,
            false,
            EditScheduleActivity.getDialogUtil(activity)!!.startTime,
            EditScheduleActivity.getDialogUtil(activity)!!.endTime,
            EditScheduleActivity.getDialogUtil(activity)!!.isAllDay,
            EditScheduleActivity.getDialogUtil(activity)!!.remindType,
            EditScheduleActivity.getDialogUtil(activity)!!.remindHour ?: "09",
            EditScheduleActivity.getDialogUtil(activity)!!.remindMinute ?: "00",
            EditScheduleActivity.getDialogUtil(activity)!!.repeatRule,
            EditScheduleActivity.getDialogUtil(activity)!!.repeatText
        )

        // 设置重复规则监听器
        dialog.setRepeatRuleListener(RepeatRuleCallback(activity))

        // 显示对话框
        dialog.show(activity.supportFragmentManager, "date1")
    }
}
