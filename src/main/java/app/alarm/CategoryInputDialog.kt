/*
 * Shows a centered modal dialog that asks for a category name and hands the trimmed text to a
 * CategoryListener. A TextWatcher strips spaces as they are typed or pasted and keeps a length
 * counter up to date. The cancel button just closes the dialog. The confirm button passes a
 * non-empty name to the listener and closes, or shows a toast and stays open. An ad container
 * inside the dialog is filled once its views are bound.
 */
package app.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.xd.calendar.seas.R
import app.common.util.ToastHelper
import app.ad.common.ViewContainerLoader

class CategoryInputDialog(private val activity: Activity?) : Dialog(activity!!, R.style.SameScreenDialog) {

    var listener: CategoryInputDialog.CategoryListener? = null
    private var inputEdit: EditText? = null
    private var countText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_category)
        // With both outside touches and back-press cancellation turned off, the dialog closes only
        // through its two buttons.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        bindViews()
    }

    private fun bindViews() {
        inputEdit = findViewById(R.id.custom_category_input_nickname)
        countText = findViewById(R.id.custom_edittext_count)
        findViewById<View>(R.id.mine_btn_qr_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.mine_btn_qr_scan).setOnClickListener(ButtonClickListener())
        inputEdit?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Removes any spaces typed or pasted into the input
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val charStr = s.toString()
                // The check ends the recursion: setText below fires onTextChanged again, and that
                // second call finds no space and returns.
                if (!charStr.contains(" ")) {
                    return
                }
                // Splitting on " " and joining the parts drops every space, so "a b c" becomes
                // "abc".
                val result = s?.toString()?.split(" ")
                val tmp = StringBuffer()
                for (i in 0 until result!!.size) {
                    tmp.append(result[i])
                }
                inputEdit?.setText(tmp.toString())
                // Puts the cursor where the edit began, so typing a space after "ab" in "abcd"
                // leaves "abcd" with the cursor at index 2.
                inputEdit?.setSelection(start)
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 10, so "work" gives "4/10".
                countText?.setText("${s.toString().length}/10")
            }
        })

        if (activity != null) {
            ViewContainerLoader.loadContainer(activity, findViewById<View>(R.id.ad_container) as ViewGroup, 1)
        }
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view!!.id) {
                R.id.mine_btn_qr_cancel ->
                    dismiss()
                R.id.mine_btn_qr_scan -> {
                    // Leading and trailing whitespace is trimmed before the emptiness check, so
                    // input of only blanks counts as empty.
                    val result =
                        findViewById<EditText>(R.id.custom_category_input_nickname).text.toString()
                            .trim()
                    if (!TextUtils.isEmpty(result)) {
                        // The listener runs before dismiss; if no listener is set, the dialog just
                        // closes.
                        listener?.onConfirm(result)
                        dismiss()
                    } else {
                        ToastHelper.show("请输入类别")
                    }
                }
            }
        }
    }

    interface CategoryListener {
        fun onConfirm(name: String)
    }

}
