package com.lorverex.zahsjd.paosi.ssjad

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import app.picker.dialog.PermissionTipDialog
import com.permission.helper.ViewContainerLoader as Permissions
import com.ralrazo.subtask.PhotoPickerActivity

/** Takes a picture for [requestCode], first saying why the camera is needed when it is not yet allowed. */
object CameraPermissionHelper {
    fun start(activity: Activity, requestCode: Int, permissions: Array<String>) =
        askThen(activity, 1, permissions, requestCode) {
            activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode)
        }
}

/**
 * Opens the picture chooser for [requestCode] with [usedCount] of its slots taken and content type
 * [contentType], first saying why storage is needed when it is not yet allowed.
 */
object StoragePermissionHelper {
    fun start(activity: Activity, requestCode: Int, usedCount: Int, contentType: Int) =
        askThen(activity, 2, Permissions.requiredPermissions(), requestCode) {
            activity.startActivityForResult(
                Intent(activity, PhotoPickerActivity::class.java)
                    .putExtra("isSelectorqNumber", usedCount).putExtra("contentType", contentType), requestCode
            )
        }
}

/** Runs [action] at once when [permissions] are granted; otherwise shows the tip of [tipType], and asks on its confirm. */
private fun askThen(activity: Activity, tipType: Int, permissions: Array<String>, requestCode: Int, action: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return action()
    PermissionTipDialog(activity, tipType).apply {
        setConfirmListener(object : PermissionTipDialog.ConfirmListener {
            override fun onConfirm() = Permissions.requestPermissions(activity, permissions, requestCode, action)
        })
    }.show()
}
