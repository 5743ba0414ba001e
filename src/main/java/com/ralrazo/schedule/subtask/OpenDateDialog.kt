package com.ralrazo.schedule.subtask

import com.xd.calendar.seas.ui.schedule.dialog.ScheduleDateDialog

/**
 * Opens the date dialog (type 2, with year/month/day) from current values; each !! throws if the
 * util or its start/end time is null.
 */
class OpenDateDialog(private val activity: EditScheduleActivity) : () -> Unit {
    override fun invoke() {
        // 创建对话框
        val dialog = ScheduleDateDialog(
            context = activity,
            dialog_type = 2,
            showYearMonthDay = true,
            startTime = EditScheduleActivity.getDialogUtil(activity)!!.startTime!!,
            endTime = EditScheduleActivity.getDialogUtil(activity)!!.endTime!!,
            withTime = EditScheduleActivity.getDialogUtil(activity)!!.repeat
        )

        // 设置重复规则监听器
        dialog.setRepeatRuleListener(DateRepeatRuleListener(activity))

        // 显示对话框
        dialog.show(activity.supportFragmentManager, "date2")
    }
}
