/*
 * Checks the dialog's repeat rule when confirm is invoked and, if it passes, hands the rule to the
 * dialog's repeat-rule listener and dismisses the dialog. Each failed check shows a short toast
 * and returns, leaving the dialog open.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.widget.Toast
import java.text.SimpleDateFormat

/**
 * 确认操作处理器
 */
class ConfirmAction(
    private val dialog: ScheduleCalendarDialog
) : () -> Unit {

    override fun invoke() {
        // With no listener set, nothing is checked or dismissed.
        dialog.getRepeatRuleListener()?.let { listener ->
            if (dialog.getRepeatRule() == null || (dialog.getRepeatRule() != null &&
                    (dialog.getRepeatRule()!!.getStartTime() == 0L || dialog.getRepeatRule()!!.getEndTime() == 0L))
            ) {
                Toast.makeText(dialog.getDialogContext(), "请选择开始结束时间", Toast.LENGTH_SHORT).show()
                return
            }

            if (dialog.getRepeatRule() != null) {
                // Both times become minute-resolution yyyyMMddHHmm numbers, so seconds are
                // dropped: 10:30:45 and 10:30:05 on the same day compare equal, not reversed.
                if (SimpleDateFormat("yyyyMMddHHmm").format(dialog.getRepeatRule()!!.getStartTime()).toLong() >
                    SimpleDateFormat("yyyyMMddHHmm").format(dialog.getRepeatRule()!!.getEndTime()).toLong()
                ) {
                    Toast.makeText(dialog.getDialogContext(), "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            if (dialog.getRepeatRule() != null) {
                if (SimpleDateFormat("yyyyMMddHHmm").format(dialog.getRepeatRule()!!.getStartTime()).toLong() ==
                    SimpleDateFormat("yyyyMMddHHmm").format(dialog.getRepeatRule()!!.getEndTime()).toLong()
                ) {
                    Toast.makeText(dialog.getDialogContext(), "结束时间不能等于开始时间", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            // The earlier checks guarantee a non-null rule here.
            listener.onRepeatRuleChanged(dialog.getRepeatRule()!!)
            dialog.dismiss()
        }
    }
}
