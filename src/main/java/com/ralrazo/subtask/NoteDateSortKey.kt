/*
 * Returns each row's getDate() value as its key, for Kotlin's selector-based sorting helpers.
 */
package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Orders by date alone, so same-date entries keep their order in stable sorts.
 */
object NoteDateSortKey : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getDate()
    }
}
