/*
 * Callback that starts ChoosePictureActivity from the fragment's activity. It is the same launch
 * as WardrobeOpenAction, with no permission check.
 */
package com.lorverex.zahsjd.camera

import android.content.Intent

class WardrobeStartAction(private val fragment: WardrobeFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(
            Intent(
                fragment.requireActivity(),
                ChoosePictureActivity::class.java
            )
        )
    }
}
