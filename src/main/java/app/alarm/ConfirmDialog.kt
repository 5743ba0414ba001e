/*
 * Shows a centred confirmation dialog that cannot be dismissed by the back key or by touching
 * outside it. onCreate inflates the layout and then calls initViews. initViews gives the cancel
 * and submit buttons their own ButtonClickListener instances and fills the dialog_container view
 * through ViewContainerLoader. Cancel only dismisses. Submit first calls confirm() on the optional
 * Schedule listener and then dismisses, so the caller must set listener before the user taps
 * submit.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.xd.calendar.seas.R

import app.ad.common.ViewContainerLoader

/**
 * The Dialog superclass call force-unwraps activity, so passing null throws here.
 */
class ConfirmDialog(val activity: Activity?) : Dialog(activity!!, R.style.DialogNoTitle) {
    var listener: Schedule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_confirm)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.getAttributes()
        lp.gravity = Gravity.CENTER
        initViews()
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.getId()) {
                R.id.schedule_confirm_cancel -> this@ConfirmDialog.dismiss()

                R.id.schedule_confirm_submit -> {
                    if (null != listener) {
                        listener!!.confirm()
                    }
                    this@ConfirmDialog.dismiss()
                }
            }
        }
    }

    interface Schedule {
        fun confirm()
    }

    fun initViews() {
        findViewById<View>(R.id.schedule_confirm_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.schedule_confirm_submit).setOnClickListener(ButtonClickListener())

        if (null != activity) {
            val rootView = findViewById<View>(R.id.dialog_container) as ViewGroup
            ViewContainerLoader.loadContainer(activity, rootView, 1)
        }
    }
}
