/*
 * Shows a two-button confirm built from its layout in onCreate. Both buttons dismiss the dialog
 * and then pass their choice to the listener set by setDismissListener.
 */
package com.ui.widget.dialog.common.base.confirm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.calendar.seas.R

/** A confirm with a title (hidden when empty) and a message; it reports true for confirm and false for cancel. */
class ConfirmDialog(activity: Activity, private val title: String, private val message: String) :
    Dialog(activity, R.style.DialogNoTitle) {
    /**
     * Null until set; without it, either button only dismisses the dialog.
     */
    private var dismissListener: ((Boolean) -> Unit)? = null

    fun setDismissListener(listener: (Boolean) -> Unit) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_confirm)
        // Back presses cannot close it, so it ends only through the two buttons.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_confirm_title).apply {
            text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_confirm_message).text = message
        findViewById<View>(R.id.tv_confirm_cancel).setOnClickListener { close(false) }
        findViewById<View>(R.id.tv_confirm_ok).setOnClickListener { close(true) }
    }

    private fun close(confirmed: Boolean) {
        // The dialog is dismissed before the listener runs, so the listener may open another
        // dialog.
        dismiss()
        dismissListener?.invoke(confirmed)
    }
}
