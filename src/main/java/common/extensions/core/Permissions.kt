package common.extensions.core

import android.Manifest
import android.app.Activity
import com.permission.helper.ViewContainerLoader

/** What taking a photo needs: the camera, and writing the photo to the shared pictures. */
val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Runs [action] once [activity] holds all [permissions], asking for them (request [requestCode]) if need be. */
fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, action: () -> Unit) =
    ViewContainerLoader.requestPermissions(activity, permissions, requestCode, action)
