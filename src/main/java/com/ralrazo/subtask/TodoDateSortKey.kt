/*
 * Supplies each schedule row's getDate() value as the key for a selector-based sort.
 */
package com.ralrazo.subtask

import app.schedule.core.data.db.ScheduleDaoBean

/**
 * Same key as NoteDateSortKey: date only, with null keys sorting first.
 */
object TodoDateSortKey : Function1<ScheduleDaoBean, Comparable<*>?> {
    override fun invoke(it: ScheduleDaoBean): Comparable<*>? {
        return it.getDate()
    }
}
