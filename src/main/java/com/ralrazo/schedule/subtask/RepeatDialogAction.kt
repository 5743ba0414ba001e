package com.ralrazo.schedule.subtask

import com.xd.calendar.seas.ui.schedule.dialog.ScheduleDateDialog

/**
 * Opens the repeat dialog (type 3, no year/month/day) from current values; each !! throws if the
 * util or that field is null. Tag "date1" keeps it apart from the "date2" dialog.
 */
class RepeatDialogAction(private val activity: EditScheduleActivity) : () -> Unit {
    override fun invoke() {
        // 创建对话框
        val dialog = ScheduleDateDialog(
            context = activity,
            dialog_type = 3,
            showYearMonthDay = false,
            startTime = EditScheduleActivity.getDialogUtil(activity)!!.startTime!!,
            endTime = EditScheduleActivity.getDialogUtil(activity)!!.endTime!!,
            withTime = EditScheduleActivity.getDialogUtil(activity)!!.repeat,
            repeatRuleText = EditScheduleActivity.getDialogUtil(activity)!!.repeatRule!!,
            spanDays = EditScheduleActivity.getDialogUtil(activity)!!.startHour!!,
            repeatEnd = EditScheduleActivity.getDialogUtil(activity)!!.startMinute!!,
            repeatEndCount = EditScheduleActivity.getDialogUtil(activity)!!.remindType!!,
            weekDays = EditScheduleActivity.getDialogUtil(activity)!!.repeatRuleText
        )

        // 设置重复规则监听器
        dialog.setRepeatRuleListener(RepeatRuleCallback(activity))

        // 显示对话框
        dialog.show(activity.supportFragmentManager, "date1")
    }
}
