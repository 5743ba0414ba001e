/*
 * Callback that opens ChoosePictureActivity from the fragment's host activity when invoked.
 */
package com.lorverex.zahsjd.camera

import android.content.Intent

class WardrobeOpenAction(private val fragment: WardrobeFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), ChoosePictureActivity::class.java))
    }
}
