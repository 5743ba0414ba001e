/*
 * Wraps a PopupWindow around an inflated layout, passing the view to Callback.onInflated before
 * setting it as content so the caller can bind it.
 */
package app.alarm

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class ItemPopup(
    context: Context,
    val callback: Callback,
    layout: Int,
    pWidth: Int = 0,
    pHeight: Int = 0
) : PopupWindow(context) {
    val view: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(layout, null)

        callback.onInflated(view)
        contentView = view
        // A pWidth of 0 fills the parent; any other value wraps content.
        width = if (pWidth == 0) ViewGroup.LayoutParams.FILL_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        height = if (pHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else pHeight
        // With the default height the popup is focusable and closes on outside touches; a given
        // height turns both off.
        isFocusable = pHeight == 0
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = pHeight == 0
    }

    interface Callback {
        fun onInflated(view: View)
    }
}
