package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

class ScheduleTimestampAction(private val scheduleDaoBean: ScheduleDaoBean, private val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        // Stamp the schedule with the current time before handing it back to the fragment
        scheduleDaoBean.setUpdateTime(System.currentTimeMillis())
        // The same bean is mutated in place, so the fragment receives the stamped instance.
        fragment.updateSchedule(scheduleDaoBean)
    }
}
