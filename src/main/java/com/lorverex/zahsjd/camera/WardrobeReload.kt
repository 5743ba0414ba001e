/*
 * Callback that forwards each invocation to the fragment's reload method.
 */
package com.lorverex.zahsjd.camera

class WardrobeReload(private val fragment: WardrobeFragment) : () -> Unit {
    override fun invoke() {
        fragment.reload()
    }
}
