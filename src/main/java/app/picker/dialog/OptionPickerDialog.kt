/*
 * Shows a list of strings in a full-width, bottom-anchored dialog and reports which row the user
 * taps. The caller builds it with the items and a title, may register an ItemSelectListener, then
 * shows it. onCreate inflates the layout and calls initView, which gives the RecyclerView an
 * OptionAdapter holding the items. A row tap passes its index to the listener and then dismisses,
 * while the close view dismisses without notifying anyone.
 */
package app.picker.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.option.list.OptionAdapter
import com.xd.calendar.seas.R

class OptionPickerDialog(
    val activity: Activity,
    val items: List<String>,
    val title: String?
) : Dialog(activity, R.style.DialogNoTitle), View.OnClickListener {
    /**
     * Optional; when it is null, tapping a row only closes the dialog.
     */
    var listener: ItemSelectListener? = null

    interface ItemSelectListener {
        fun onItemSelected(position: Int)
    }

    fun setItemSelectListener(listener: ItemSelectListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_option_picker)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The non-null assertion throws if no window is attached; the gravity and size below are
        // written to this window's attribute object.
        val window = window!!
        val p = window.attributes
        p.gravity = Gravity.BOTTOM
        p.width = ViewGroup.LayoutParams.MATCH_PARENT
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    fun initView() {
        findViewById<View>(R.id.tv_close).setOnClickListener(this)
        var tvUnit = findViewById<TextView>(R.id.tv_select_unit)
        tvUnit.text = title
        findViewById<RecyclerView>(R.id.rcv_cly).layoutManager = LinearLayoutManager(activity)
        var adapter: OptionAdapter =
            OptionAdapter();
        findViewById<RecyclerView>(R.id.rcv_cly).adapter = adapter
        adapter.setList(items)
        // The position is the adapter index, so it matches the index into items; for example,
        // tapping the third row reports 2.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (listener != null) {
                listener!!.onItemSelected(position)
            }
            dismiss()
        }
    }

    override fun onClick(v: View) {
        dismiss()
    }
}
