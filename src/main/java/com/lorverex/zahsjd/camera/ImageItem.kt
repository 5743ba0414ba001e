/*
 * A grid entry whose item type chooses its layout in a multi-type adapter. isChecked holds whether
 * it is picked and starts false.
 */
package com.lorverex.zahsjd.camera

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A tile of a picture grid: a picture's file path (none for the camera tile) and the tile's type. */
class ImageItem(val imagePath: String, override val itemType: Int) : MultiItemEntity {
    constructor(itemType: Int) : this("", itemType)

    var isChecked = false

    fun getPath() = imagePath
}
