/*
 * Sets an ImageView's picture from a drawable resource id.
 */
package common.util.view

import android.widget.ImageView

object ImageUtil {
    fun setImage(view: ImageView, resId: Int) = view.setImageResource(resId)
}
