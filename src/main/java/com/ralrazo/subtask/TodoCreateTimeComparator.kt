/*
 * Sorts schedule rows by create time, oldest first, casting each item to ScheduleDaoBean as it
 * compares.
 */
package com.ralrazo.subtask

import java.util.Comparator
import app.schedule.core.data.db.ScheduleDaoBean

class TodoCreateTimeComparator<T> : Comparator<T> {
    /**
     * Same ordering as NoteCreateTimeComparator: ascending create time, null values first.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as ScheduleDaoBean).getCreateTime(), (b as ScheduleDaoBean).getCreateTime())
}
