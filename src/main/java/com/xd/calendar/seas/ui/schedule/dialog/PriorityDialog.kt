/*
 * A bottom-sheet dialog for picking one of four priorities, 0 to 3, with radio buttons; it reports
 * the chosen label and number to a confirm listener. The starting value comes from the constructor
 * or setPriority and is applied to the radios once the view exists. Confirming runs through
 * runAfterAd, which then reads the radio group and dismisses. Calling dismiss() notifies the
 * dismiss listener first.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xd.calendar.seas.R
import app.ad.common.ViewContainerLoader.runAfterAd

class PriorityDialog(val mcontext: Context,
                        private var priority:Int? = -1
) : BaseBottomDialog() {
    /**
     * Both listeners are optional; with no confirm listener set, confirming only dismisses.
     */
    private var confirmListener: OnPriorityConfirmListener? = null
    private var dismissListener: OnDismissListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_priority
    }

    /**
     * This calls requireView, so it throws before the view is created; before the dialog is shown,
     * pass the value to the constructor instead.
     */
    fun setPriority(priority: Int?){
        this.priority = priority
        checkPriorityRadio()
    }
    /**
     * Only 0 to 3 match a radio; null, the default -1 or any other value leaves the group as it
     * is.
     */
    fun checkPriorityRadio(){
        when(priority){
            0 ->{
                requireView().findViewById<RadioButton>(R.id.rb_priority_one).isChecked = true
            }
            1 ->{
                requireView().findViewById<RadioButton>(R.id.rb_priority_two).isChecked = true
            }
            2 ->{
                requireView().findViewById<RadioButton>(R.id.rb_priority_three).isChecked = true
            }
            3 -> {
                requireView().findViewById<RadioButton>(R.id.rb_priority_four).isChecked = true
            }
        }
    }
    /**
     * This is called from onViewCreated, where requireView can succeed; it ends by applying the
     * stored priority to the radios.
     */
    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The choice is reported once the ad gate lets it through; mcontext must be an
            // Activity or this cast throws.
            runAfterAd(mcontext as Activity) {
                confirmListener?.let {
                    // used when no option is checked
                    var priorityText = "不重要不紧急"
                    // With nothing checked, priority 0 pairs with the fixed default label rather
                    // than with rb_priority_one's text.
                    var priority = 0
                    // For example, with rb_priority_three checked the result is its text and 2.
                    // With nothing checked, the id is -1 and matches no branch.
                    when (requireView().findViewById<RadioGroup>(R.id.rg_priority).checkedRadioButtonId){
                        R.id.rb_priority_one -> {
                            priorityText = requireView().findViewById<RadioButton>(R.id.rb_priority_one).text.toString()
                            priority = 0
                        }
                        R.id.rb_priority_two -> {
                            priorityText = requireView().findViewById<RadioButton>(R.id.rb_priority_two).text.toString()
                            priority = 1
                        }
                        R.id.rb_priority_three -> {
                            priorityText = requireView().findViewById<RadioButton>(R.id.rb_priority_three).text.toString()
                            priority = 2
                        }
                        R.id.rb_priority_four -> {
                            priorityText = requireView().findViewById<RadioButton>(R.id.rb_priority_four).text.toString()
                            priority = 3
                        }
                    }
                    it.onConfirm(priorityText,priority)
                }
                // The dialog stays open until runAfterAd runs this block, whether or not a
                // listener is set.
                dismiss()
            }

        }
        checkPriorityRadio()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    fun setConfirmListener(listener: OnPriorityConfirmListener) {
        this.confirmListener = listener
    }

    fun setDismissListener(listener: OnDismissListener){
        this.dismissListener = listener
    }
    interface OnPriorityConfirmListener {
        fun onConfirm(text:String,level: Int)
    }
    /**
     * The listener runs before super.dismiss, while the dialog is still attached.
     */
    override fun dismiss() {
        dismissListener?.let {
            it.onDismiss()
        }
        super.dismiss()
    }
    interface OnDismissListener{
        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment style only takes effect if set before the dialog is created, which is
        // why this runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
