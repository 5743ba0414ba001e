package common.extensions.core

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** What taking a photo needs: the camera, and writing the photo to the shared pictures. */
val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Runs [action] once [activity] holds all [permissions]: at once if it does, else after the user
 * grants them when asked (request [requestCode]); a refusal runs nothing.
 */
fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, action: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        return action()
    }
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = (activity as ComponentActivity).activityResultRegistry.register(
        "permission$requestCode", ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        launcher?.unregister()
        if (granted.size == permissions.size && granted.values.all { it }) action()
    }
    launcher.launch(permissions)
}
