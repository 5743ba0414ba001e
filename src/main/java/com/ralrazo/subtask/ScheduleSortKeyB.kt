package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Same key as ScheduleSortKeyA: date only, with null keys sorting first.
 */
object ScheduleSortKeyB : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getDate()
    }
}
