/*
 * Adds one subtask, taken from the input field, to the activity's list when the action runs. The
 * text must not be blank and the list must hold fewer than ten items.
 */
package com.ralrazo.subtask.edit

import android.widget.EditText
import android.widget.Toast
import com.schedule.core.data.entity.Subtask
import com.ralrazo.subtask.SubtaskActivity
import com.xd.calendar.seas.R
import java.util.ArrayList

class SubtaskAddAction(private val activity: SubtaskActivity) : () -> Unit {
    override fun invoke() {
        val content = activity.findViewById<EditText>(R.id.et_subtask).text.toString().trim()

        if (content.isEmpty()) {
            Toast.makeText(activity, "请输入子任务内容", Toast.LENGTH_SHORT).show()
            return
        }

        // A null list counts as 0, so this check passes before the list is created below. Only a
        // size of exactly 10 blocks the add.
        if ((activity.childTasks?.size ?: 0) == 10) {
            Toast.makeText(activity, "子任务最多可创建10条", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.childTasks == null) {
            activity.childTasks = ArrayList()
        }
        activity.childTasks?.let { list ->
            val et = activity.findViewById<EditText>(R.id.et_subtask)
            // The new subtask copies the note's current complete flag. The field is read and
            // trimmed again here and then cleared.
            list.add(Subtask(et.text.toString().trim(), activity.scheduleNote!!.complete))
            et.setText("")
            activity.refreshTimeText()
            // The first item hands the list to the adapter; later ones only refresh it
            if (list.size == 1) {
                activity.subTaskAdapter.setList(list)
            } else {
                activity.subTaskAdapter.notifyDataSetChanged()
            }
        }
    }
}
