/*
 * Gates an action on runtime permissions. When all are held, the action runs at once; otherwise a
 * tip dialog explains why, and its confirm launches the system request through the activity's
 * result registry. The action then runs only if every permission comes back granted. The two
 * picker gates hand their action to the ad loader instead.
 */
package com.permission.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.picker.dialog.PermissionTipDialog
import app.ad.common.ViewContainerLoader as AdLoader

/** Runtime permission requests (each after a tip that says why), and the ad gates that the picture and project pickers open through. */
object ViewContainerLoader {
    /** The storage permissions that picking photos needs. */
    fun requiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Runs [onGranted] once every one of [permissions] is granted. Those not granted yet are asked for
     * after a tip that says why (the camera's, or the storage's); refusing either asks nothing more.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        // An empty array passes this check, so onGranted runs at once with no dialog.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        PermissionTipDialog(activity, if (Manifest.permission.CAMERA in permissions) 1 else 2).apply {
            setConfirmListener(object : PermissionTipDialog.ConfirmListener {
                override fun onConfirm() {
                    // Registering on the registry directly, rather than through
                    // registerForActivityResult, lets this happen after the activity has started.
                    // The activity must be a ComponentActivity, or the cast throws.
                    val registry = (activity as ComponentActivity).activityResultRegistry
                    var launcher: ActivityResultLauncher<Array<String>>? = null
                    // The key includes requestCode, and the launcher unregisters itself in its own
                    // callback, so the same request code can be registered again on the next call.
                    launcher = registry.register("permissions_$requestCode", ActivityResultContracts.RequestMultiplePermissions()) {
                        launcher?.unregister()
                        if (it.values.all { granted -> granted }) onGranted()
                    }
                    launcher.launch(permissions)
                }
            })
        }.show()
    }

    /**
     * Both picker gates take the same path; only the action passed in decides what opens
     * afterwards.
     */
    fun showPicker(activity: Activity, action: () -> Unit) = AdLoader.runAfterAd(activity, action)

    fun showTagPicker(activity: Activity, action: () -> Unit) = AdLoader.runAfterAd(activity, action)
}
