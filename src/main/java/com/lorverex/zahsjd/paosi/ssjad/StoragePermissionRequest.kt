/*
 * Invoked as a function, this starts StoragePermissionHelper from the fragment's activity with
 * 10003 and the fragment's photoCount and photoContentType.
 */
package com.lorverex.zahsjd.paosi.ssjad

class StoragePermissionRequest(private val fragment: AddScheduleFragment) : () -> Unit {
    override fun invoke() {
        StoragePermissionHelper.start(
            fragment.requireActivity(),
            10003,
            fragment.photoCount,
            fragment.photoContentType
        )
    }
}
