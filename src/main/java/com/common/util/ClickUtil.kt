/*
 * Both setters go through accept() and differ only in their listener type. accept() keeps each
 * view's last accepted tap time in one map shared by all views, with weakly held keys, so views
 * that are collected drop out of it.
 */
package com.common.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/** Click listeners that ignore a second tap on the same view within half a second. */
object ClickUtil {
    private const val INTERVAL = 500L
    private val lastClicks = WeakHashMap<View, Long>()

    private fun accept(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        // Example: taps at 1000 and 1300 ms. The second tap is dropped and not recorded, so a tap
        // at 1600 ms passes, because it is timed from 1000.
        if (last != null && now - last < INTERVAL) return false
        lastClicks[view] = now
        return true
    }

    fun setOnClick(view: View, listener: OnClickListener) =
        view.setOnClickListener { if (accept(view)) listener.onClick() }

    fun bind(view: View, listener: OnSingleClickListener) =
        view.setOnClickListener { if (accept(view)) listener.onClick() }

    fun interface OnClickListener {
        fun onClick()
    }

    abstract class OnSingleClickListener {
        abstract fun onClick()
    }
}
