/*
 * Shows a centered modal confirmation dialog with a caller-supplied message and an ad container.
 * Two cancel views close it without any callback. The confirm view calls
 * OnConfirmListener.onConfirm and then closes it. Back presses and outside touches do not close
 * it.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xd.calendar.seas.R
import app.ad.common.ViewContainerLoader

class DeleteConfirmDialog(private val activity: Activity?, private val message: String) :
    Dialog(activity!!, R.style.SameScreenDialog) {

    /**
     * It can be set directly or through setOnConfirmListener. If it is null, confirming only
     * closes the dialog.
     */
    var listener: DeleteConfirmDialog.OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_confirm)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        bindViews()
    }

    private fun bindViews() {
        findViewById<View>(R.id.alarm_btn_cancel_delete).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.alarm_btn_cancel_delete_content).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.alarm_btn_confirm_delete).setOnClickListener(ButtonClickListener())
        (findViewById<View>(R.id.tv_common_delete_content) as TextView).text = message
        if (activity != null) {
            ViewContainerLoader.loadContainer(activity, findViewById<View>(R.id.ad_container) as ViewGroup, 1)
        }
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view!!.id) {
                // Both cancel views dismiss without calling the listener, so only the confirm view
                // triggers deletion.
                R.id.alarm_btn_cancel_delete, R.id.alarm_btn_cancel_delete_content ->
                    dismiss()
                R.id.alarm_btn_confirm_delete -> {
                    // The callback runs while the dialog is still showing, before dismiss.
                    listener?.onConfirm()
                    dismiss()
                }
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

}
