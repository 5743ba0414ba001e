/*
 * Returns its stored path unchanged as the image source, typed as Any.
 */
package com.lorverex.zahsjd.camera

/** A picture that ImageAdapter shows, by its file path. */
class ImageBean(private val path: String) {
    fun imageUrl(): Any? = path
}
