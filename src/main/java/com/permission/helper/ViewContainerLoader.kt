package com.permission.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.ad.common.ViewContainerLoader as AdLoader

/** Runtime permission requests, and the ad gates that the picture and project pickers open through. */
object ViewContainerLoader {
    /** The storage permissions that picking photos needs. */
    fun requiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Runs [onGranted] once every one of [permissions] is granted, asking the user for those that are not. */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        val registry = (activity as ComponentActivity).activityResultRegistry
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = registry.register("permissions_$requestCode", ActivityResultContracts.RequestMultiplePermissions()) {
            launcher?.unregister()
            if (it.values.all { granted -> granted }) onGranted()
        }
        launcher.launch(permissions)
    }

    fun showPicker(activity: Activity, action: () -> Unit) = AdLoader.runAfterAd(activity, action)

    fun showTagPicker(activity: Activity, action: () -> Unit) = AdLoader.runAfterAd(activity, action)
}
