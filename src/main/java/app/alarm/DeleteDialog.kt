/*
 * Shows a centred, non-cancellable delete confirmation whose layout depends on isRepeat. When
 * isRepeat is true, a content text and a checkbox row are shown and the delete button starts
 * disabled until the box is checked. When it is false, both are hidden and delete is enabled at
 * once. Both cancel buttons only dismiss. Submit calls the Schedule listener's confirm() and then
 * dismisses, so with no listener set it does nothing and the dialog stays open.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.xd.calendar.seas.R

import app.ad.common.ViewContainerLoader

/**
 * Constructing with a null activity throws at the superclass call. isRepeat is fixed for the
 * dialog's lifetime and is read by both initViews and the click handler.
 */
class DeleteDialog(val activity: Activity?, val isRepeat: Boolean) : Dialog(activity!!, R.style.DialogNoTitle) {
    var listener: Schedule? = null
    /**
     * Held after initViews so the checked-change listener can be attached.
     */
    var checkBox: CheckBox? = null
    var deleteButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_delete)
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
                R.id.schedule_delete_cancel -> this@DeleteDialog.dismiss()

                R.id.schedule_delete_cancel_2 -> this@DeleteDialog.dismiss()

                // Both isRepeat branches run the same confirm-then-dismiss steps. The dismiss sits
                // inside the null check, so the tap is ignored entirely without a listener.
                R.id.schedule_delete_submit -> {
                    if (null != listener) {
                        if (isRepeat) {
                            listener!!.confirm()
                            this@DeleteDialog.dismiss()
                        } else {
                            listener!!.confirm()
                            this@DeleteDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    interface Schedule {
        fun confirm()
    }

    fun initViews() {
        checkBox = findViewById<CheckBox>(R.id.schedule_delete_check)
        deleteButton = findViewById<TextView>(R.id.schedule_delete_submit)
        findViewById<View>(R.id.schedule_delete_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.schedule_delete_cancel_2).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.schedule_delete_submit).setOnClickListener(ButtonClickListener())

        // This sets only the starting state. For a repeating item, the checkbox listener below
        // takes over the enabled flag from then on.
        if (isRepeat) {
            findViewById<TextView>(R.id.schedule_delete_content).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.schedule_delete_tip_switch_all).visibility = View.VISIBLE
            if (deleteButton != null) deleteButton!!.isEnabled = false
        } else {
            findViewById<TextView>(R.id.schedule_delete_content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.schedule_delete_tip_switch_all).visibility = View.GONE
            if (deleteButton != null) deleteButton!!.isEnabled = true
        }//设置按钮的可否点击。
        //非重复，默认允许点击。

        if (checkBox != null) {
            // Every toggle copies isChecked into the button's enabled flag, so unchecking disables
            // delete again. It looks up the submit view by id instead of using deleteButton.
            checkBox!!.setOnCheckedChangeListener { buttonView, isChecked -> findViewById<TextView>(R.id.schedule_delete_submit).isEnabled = isChecked }
        }

        if (null != activity) {
            val rootView = findViewById<View>(R.id.dialog_container) as ViewGroup
            ViewContainerLoader.loadContainer(activity, rootView, 1)
        }
    }
}
