/*
 * Shows a modal dialog for editing the nickname held in a DialogUtil object. It fills an input
 * with that nickname, removes spaces as the user types and shows a character count out of 10. On
 * confirm it writes the trimmed text back into the same object and passes it to callback. Touching
 * outside and the back key cannot close it, so the cancel and confirm buttons are the only exits.
 * callback must be set before confirm, or the edit is stored but not reported.
 */
package app.calendar.ui.alarm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xd.calendar.seas.R
import app.calendar.ui.alarm.category.bean.DialogUtil
import app.common.util.ToastHelper

class CustomCategoryDialog(context: Context, private val categorySettingBean: DialogUtil) : Dialog(context, R.style.DialogNoTitle) {
    var callback: Schedule? = null
    private var editText: EditText? = null
    private var tvCount: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_category)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // After setContentView the dialog's window exists, so the non-null assertion holds here.
        val window = window!!
        window.attributes.gravity = Gravity.CENTER
        initViews()
    }

    fun initViews() {
        editText = findViewById(R.id.custom_category_input_nickname)
        tvCount = findViewById(R.id.nickname_count_f)
        // Each button gets its own ClickListener, and onClick tells them apart by view id.
        findViewById<View>(R.id.dialog_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.dialog_confirm).setOnClickListener(ClickListener())
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Spaces are not allowed in the name; strip them out
                if (s.toString().contains(" ")) {
                    // Splitting on a space and joining the pieces drops every space, so "a b"
                    // becomes "ab". The setText below fires this watcher again, but the new text
                    // has no spaces, so it does not loop.
                    val strings = s?.toString()?.split(" ")
                    val builder = StringBuffer()
                    for (string in strings!!) {
                        builder.append(string)
                    }
                    editText?.setText(builder.toString())
                    editText?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // The count reflects the text after spaces are removed.
                tvCount?.text = "${s.toString().length}/10"
            }
        })
        // Setting the text here runs the watcher, so the saved nickname also loses its spaces and
        // the count label starts filled in.
        editText?.setText(categorySettingBean.nickname)
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.dialog_cancel -> dismiss()
                R.id.dialog_confirm -> {
                    val content = findViewById<EditText>(R.id.custom_category_input_nickname).text.toString().trim()
                    // If the text is empty after trimming, the dialog stays open and a message is
                    // shown through ToastHelper.
                    if (!TextUtils.isEmpty(content)) {
                        // apply changes the object passed to the constructor in place, so the
                        // caller's own reference also sees the new nickname.
                        callback?.onConfirm(categorySettingBean.apply {
                            nickname = content
                        })
                        this@CustomCategoryDialog.dismiss()
                    } else {
                        ToastHelper.show("请输入类别")
                    }

                }
            }
        }
    }

    interface Schedule {
        fun onConfirm(bean: DialogUtil)
    }
}
