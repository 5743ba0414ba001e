/*
 * Collects a free-text remark. Confirm trims the text and hands it to the registered
 * RemarkListener before closing, while Cancel closes without reporting. The click handlers are
 * wired once the view exists.
 */
package com.xd.calendar.seas.ui.schedule.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.xd.calendar.seas.R

/**
 * Remark input dialog. Only non-blank, trimmed text is passed to RemarkListener.
 */
class RemarkDialog(private val hostContext: Context) : BaseDialog() {
    interface RemarkListener {
        fun onRemarkSubmitted(remark: String)
    }

    private var listener: RemarkListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_remark

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is shown without a title bar.
        setStyle(STYLE_NO_TITLE, R.style.PickerDialogStyle)
    }

    /**
     * The Toast in onSaveClick uses this constructor context, not the fragment's own.
     */
    fun getHostContext(): Context = hostContext

    /**
     * Must be set before Confirm is tapped; a later call replaces the earlier listener.
     */
    fun setListener(listener: RemarkListener) {
        this.listener = listener
    }

    override fun getHeightRatio(): Float = 0.8f


    /**
     * Uses requireView, so it may run only from onViewCreated or later.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { onCancelClick(it) }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onSaveClick(it) }
    }

    private fun onSaveClick(view: View) {
        // With no listener set, Confirm does nothing and the dialog stays open.
        listener?.let {
            // Whitespace-only input counts as empty: a prompt is shown and the dialog stays open.
            // Otherwise the trimmed text is sent, so "  a " arrives as "a".
            if (requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim().isEmpty()) {
                Toast.makeText(getHostContext(), "请输入备注内容", Toast.LENGTH_SHORT).show()
            } else {
                // The text is read again here rather than reused from the check; both reads trim
                // the same way.
                it.onRemarkSubmitted(requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim())
                dismiss()
            }
        }
    }

    /**
     * Closes without calling the listener, so the remark is dropped.
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * initViews runs after super so that the view is already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
