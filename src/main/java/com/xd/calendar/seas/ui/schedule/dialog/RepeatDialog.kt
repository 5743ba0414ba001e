/*
 * Lets the user pick how a schedule repeats from a radio group. initViews checks the button for
 * the incoming repeatType and labels the date-based option, and Confirm turns the checked button
 * into a label and a type code for RepeatSelectListener. The type codes match the constructor's
 * repeatType, so a result can reopen the dialog in the same state.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xd.calendar.seas.R
import app.common.util.DateFormatUtils

/**
 * Repeat picker. Type 0 is none, 1 is rb_repeat_two and 2 is rb_repeat_four. Null or any other
 * repeatType leaves no button checked.
 */
class RepeatDialog(mcontext: Context, private val repeatType: Int? = 0) : BaseDialog() {
    /**
     * Gets the shown label and the type code 0, 1 or 2.
     */
    fun interface RepeatSelectListener {
        fun onRepeatSelected(text: String, type: Int)
    }

    private var listener: RepeatSelectListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_selector_repeat_time

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PickerDialogStyle)
    }

    fun setListener(listener: RepeatSelectListener) {
        this.listener = listener
    }


    /**
     * Runs from onViewCreated, because every lookup goes through requireView.
     */
    private fun initViews() {
        // The label is rebuilt from today's date each time the views are initialised.
        requireView().findViewById<RadioButton>(R.id.rb_repeat_four).text = "每${DateFormatUtils.formatDate(System.currentTimeMillis())}"
        // This type-to-button mapping must match the one in onConfirmClick, or a reopened dialog
        // shows the wrong choice.
        when (repeatType) {
            // Type 0 checks rb_repeat_one, which onConfirmClick has no branch for, so it comes
            // back through else as "无" and 0.
            0 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_one)?.isChecked = true
            1 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_two)?.isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.rb_repeat_four)?.isChecked = true
        }
        // 返回按钮
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { onCancelClick(it) }
        // 完成按钮
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // This is -1 when no button is checked, which happens when repeatType was null or out of
        // range and the user chose nothing.
        val selectedId = requireView().findViewById<RadioGroup>(R.id.rg_repeat).checkedRadioButtonId
        // Any other id, including -1 when nothing is checked, yields "无" and type 0.
        val repeatText: String = when (selectedId) {
            R.id.rb_repeat_two -> {
                // Sends the button's shown label as the repeat text.
                requireView().findViewById<RadioButton>(R.id.rb_repeat_two).text.toString()
            }

            R.id.rb_repeat_four -> {
                // This label is the one built in initViews: "每" followed by today's formatted
                // date.
                requireView().findViewById<RadioButton>(R.id.rb_repeat_four).text.toString()
            }

            else -> {
                "无"
            }
        }
        // The codes mirror repeatType, so passing the result back into the constructor restores
        // the same selection.
        val type: Int = when (selectedId) {
            R.id.rb_repeat_four -> 2
            R.id.rb_repeat_two -> 1
            else -> 0
        }
        // With no listener the choice is lost, but the dialog still closes.
        listener?.onRepeatSelected(repeatText, type)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
