/*
 * Adapts the home fragment to the edit dialog's listener interface, forwarding each selection,
 * possibly null, unchanged.
 */
package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean
import com.ralrazo.subtask.edit.ScheduleEditDialog

class ScheduleSelectHandler(private val fragment: HomeFragment) : ScheduleEditDialog.ScheduleSelectListener {
    override fun onSelect(selected: ScheduleDaoBean?) {
        fragment.onScheduleSelected(selected)
    }
}
