/*
 * Starts the camera or the photo picker for a result, each only after the permissions it needs are
 * granted. Both go through the permission object's requestPermissions, which asks first or runs
 * the start at once. The same request code keys both the permission request and the activity
 * result, so the caller's onActivityResult must check for it.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.permission.helper.ViewContainerLoader as Permissions
import com.ralrazo.subtask.PhotoPickerActivity

/** Takes a picture for [requestCode] once the camera is allowed. */
object CameraPermissionHelper {
    fun start(activity: Activity, requestCode: Int, permissions: Array<String>) =
        Permissions.requestPermissions(activity, permissions, requestCode) {
            activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode)
        }
}

/**
 * Opens the picture chooser for [requestCode] with [usedCount] of its slots taken and content type
 * [contentType], once storage is allowed.
 */
object StoragePermissionHelper {
    fun start(activity: Activity, requestCode: Int, usedCount: Int, contentType: Int) =
        Permissions.requestPermissions(activity, Permissions.requiredPermissions(), requestCode) {
            activity.startActivityForResult(
                Intent(activity, PhotoPickerActivity::class.java)
                    .putExtra("isSelectorqNumber", usedCount).putExtra("contentType", contentType), requestCode
            )
        }
}
