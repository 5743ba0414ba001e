/*
 * Sorts schedule rows by create time, oldest first; the type parameter is unchecked, and each item
 * is cast on compare.
 */
package com.ralrazo.subtask

import java.util.Comparator
import app.schedule.core.data.db.ScheduleDaoBean

class NoteCreateTimeComparator<T> : Comparator<T> {
    /**
     * Throws ClassCastException for non-ScheduleDaoBean items; ascending create time, nulls first.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as ScheduleDaoBean).getCreateTime(), (b as ScheduleDaoBean).getCreateTime())
}
