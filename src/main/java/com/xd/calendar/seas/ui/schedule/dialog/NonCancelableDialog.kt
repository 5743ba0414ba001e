/*
 * Gives BaseDialog subclasses a full-dim dialog that back and outside touches cannot dismiss, with
 * zero gravity and layout and empty view setup as defaults.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.os.Bundle
import android.view.View

open class NonCancelableDialog : BaseDialog() {
    override fun getDimAmount(): Float = 1.0f

    override fun isCancelable(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun getDialogGravity(): Int = 0

    override fun getLayoutId(): Int = 0

    /**
     * Emptied on view destruction, unless a subclass overrides clearViewCache.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
