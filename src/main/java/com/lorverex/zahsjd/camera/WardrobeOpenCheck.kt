/*
 * Callback that asks DialogUtil to check permissions against the fragment's activity, passing a
 * WardrobeOpenAction bound to the same fragment.
 */
package com.lorverex.zahsjd.camera

import base.ui.dialog.DialogUtil

class WardrobeOpenCheck(private val fragment: WardrobeFragment) : () -> Unit {
    override fun invoke() {
        DialogUtil.checkPermission(
            fragment.requireActivity(),
            WardrobeOpenAction(fragment)
        )
    }
}
