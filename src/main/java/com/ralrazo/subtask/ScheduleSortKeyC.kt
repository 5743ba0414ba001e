package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Same key as ScheduleSortKeyD: time only, ignoring the date.
 */
object ScheduleSortKeyC : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getTime()
    }
}
