/*
 * Sets the note's isPostponed to the inverse of the postpone icon's selected state, not of the
 * note's own value, then calls refreshPostpone.
 */
package com.lorverex.zahsjd.fdgha

import android.widget.ImageView
import com.xd.calendar.seas.R
import com.ralrazo.subtask.EditScheduleActivity

class TogglePostponeAction(private val activity: EditScheduleActivity) : () -> Unit {

    override fun invoke() {

        activity.scheduleNote!!.isPostponed = !(activity.findViewById<ImageView>(R.id.iv_is_postpone)).isSelected
        activity.refreshPostpone()
    }
}
