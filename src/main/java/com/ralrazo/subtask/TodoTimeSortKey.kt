/*
 * Supplies each schedule row's getTime() value as the key for a selector-based sort.
 */
package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Same key as NoteTimeSortKey: time only, ignoring the date.
 */
object TodoTimeSortKey : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getTime()
    }
}
