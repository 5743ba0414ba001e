// Stand-in for Umeng analytics (com.umeng.analytics), an outside usage-statistics service: it records nothing.
package com.umeng.analytics

import android.content.Context

/**
 * Umeng's real agent counts each event for its statistics.
 */
object MobclickAgent {
    /** Counts the event [eventId]; this stand-in sends and keeps nothing. */
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
    }
}
