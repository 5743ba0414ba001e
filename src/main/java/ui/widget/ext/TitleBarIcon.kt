package ui.widget.ext

import android.widget.TextView

/** The icon of a title bar's text button. */
object SettingsStore {
    /** Shows [icon] beside the text of [view]; 0 takes it away. */
    fun applyStyle(view: TextView, icon: Int) = view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
}
