/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package app.common.util

import android.widget.Toast
import com.core.base.App

/** Shows short toasts from anywhere, through the application's context. */
object ToastHelper {
    fun show(message: String) = Toast.makeText(App.CONTEXT, message, Toast.LENGTH_SHORT).show()
}
