/*
 * Hands the shared requestPermission helper the read-storage permission, request code 2 and the
 * action to run.
 */
package base.ui.dialog

import android.Manifest
import android.app.Activity
import common.extensions.core.requestPermission

object DialogUtil {
    /** Runs [action] once the app may read the shared pictures, asking the user if need be. */
    fun checkPermission(activity: Activity, action: () -> Unit) =
        requestPermission(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 2, action)
}
