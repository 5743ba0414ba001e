/*
 * Returns each row's getTime() value as its key, for use with Kotlin's selector-based sorts.
 */
package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Orders by time alone; under compareValues a null key sorts first.
 */
object NoteTimeSortKey : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getTime()
    }
}
