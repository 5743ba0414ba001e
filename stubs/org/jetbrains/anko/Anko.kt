// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** The text colour of a TextView. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Starts activity [T], with [params] as the intent's extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
