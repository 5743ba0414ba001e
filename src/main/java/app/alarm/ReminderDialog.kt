/*
 * Shows a centered, non-cancelable reminder dialog whose confirm button calls an optional
 * OnConfirmListener and whose cancel and close buttons only dismiss it. After the layout is set in
 * onCreate, setupViews wires the three buttons and fills the container view through
 * ViewContainerLoader.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.alarm.R
import app.ad.common.ViewContainerLoader

class ReminderDialog(val activity: Activity?) :
    Dialog(activity!!, R.style.AlertDialogStyle) {
    var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reminder)
        // Back presses and outside taps are ignored, so the three buttons are the only ways out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.getAttributes().gravity = Gravity.CENTER
        // Runs after setContentView because the lookups need the inflated layout.
        setupViews()
    }

    fun setupViews() {
        findViewById<View>(R.id.dialog_confirm).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.dialog_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.dialog_close).setOnClickListener(ButtonClickListener())
        if (activity != null) {
            val contentContainer: ViewGroup = findViewById<ViewGroup>(R.id.fl_container)
            ViewContainerLoader.loadContainer(activity, contentContainer, 1)
        }
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.getId()) {
                R.id.dialog_close, R.id.dialog_cancel -> dismiss()
                // The listener runs before dismiss, and the dialog still closes when no listener
                // is set.
                R.id.dialog_confirm -> {
                    if (listener != null) {
                        listener!!.onConfirm()
                    }
                    dismiss()
                }

                else -> {}
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
