// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: the members the app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    /** Starts [activity] from [ctx], with [params] as the intent's extras. */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // Every value goes in as Serializable, so a non-Serializable Parcelable throws
        // ClassCastException here, whereas Anko uses the Parcelable and Bundle overloads.
        params.forEach { (key, value) -> intent.putExtra(key, value as Serializable?) }
        ctx.startActivity(intent)
    }
}
