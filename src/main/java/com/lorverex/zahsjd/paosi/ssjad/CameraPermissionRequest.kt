/*
 * Runs as a no-argument function that starts CameraPermissionHelper with the fragment's activity,
 * 10004 and cameraPermissions.
 */
package com.lorverex.zahsjd.paosi.ssjad

class CameraPermissionRequest(private val fragment: AddScheduleFragment) : () -> Unit {
    override fun invoke() {
        CameraPermissionHelper.start(
            fragment.requireActivity(),
            10004,
            fragment.cameraPermissions
        )
    }
}
