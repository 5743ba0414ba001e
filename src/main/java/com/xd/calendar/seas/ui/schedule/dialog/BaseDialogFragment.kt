/*
 * Gives dialog fragments a common frame: a subclass names its layout, which onCreateView inflates,
 * fills the inflated view in onDialogViewCreated, and onStart sizes the window to a share of the
 * screen width with wrap-content height.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** The dialogs that name their layout in layoutId and bind it in onDialogViewCreated; the window is getWidthRatio() of the screen wide. */
abstract class BaseDialogFragment : DialogFragment() {
    abstract val layoutId: Int

    open fun onDialogViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * Share of the screen width; 0.8 on a 1080-pixel screen gives 864 pixels.
     */
    open fun getWidthRatio(): Float = 1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDialogViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
