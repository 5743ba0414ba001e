/*
 * Reuses one remark dialog stored in remarkDialog, creating it on first use, and shows it. A
 * submitted remark is written both to the tv_remark label and to scheduleData.
 */
package com.ralrazo.subtask.edit

import android.widget.TextView
import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.RemarkDialog

class RemarkAction(private val activity: ScheduleEditDialog) : () -> Unit {
    override fun invoke() {
        if (activity.remarkDialog == null) {
            activity.remarkDialog = RemarkDialog(activity.hostContext)
        }
        // Each invoke replaces the earlier listener. scheduleData must be non-null when a remark
        // is submitted.
        activity.remarkDialog!!.setListener(object : RemarkDialog.RemarkListener {
            override fun onRemarkSubmitted(remark: String) {
                activity.requireView().findViewById<TextView>(R.id.tv_remark).text = remark
                activity.scheduleData!!.remark = remark
            }
        })
        activity.remarkDialog!!.showDialog(activity.childFragmentManager, "remark")
    }
}
