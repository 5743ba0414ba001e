/*
 * Shows the stored birthdays in a RecyclerView and lets the user open one for editing, add a new
 * one, reorder the list by date or by name, and delete entries one at a time or in bulk through an
 * edit mode. The birthdays field is the single in-memory list: loadBirthdays replaces it from
 * BirthdayRepository, and every sort, selection toggle and removal changes it in place and then
 * passes it back to the adapter with setList. editMode decides what the right title button and row
 * taps do. refreshEditState makes the title, the bottom delete bar, the select-all box and each
 * item's checkable flag match editMode. Many user actions run inside ViewContainerLoader callbacks
 * rather than directly.
 */
package com.lorverex.zahsjd.paosi.difua

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.ralrazo.ui.alarm.BirthdayAdapter
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.xd.calendar.seas.R
import java.text.Collator
import java.util.Collections
import java.util.Locale
import app.feature.calendar.alarm.birthday.model.Birthday
import app.alarm.DeleteConfirmDialog
import app.alarm.BirthdayRepository
import app.alarm.ItemPopup as ActionPopup
import app.feature.calendar.alarm.AlarmScheduler
import app.common.util.DateFormatUtils as DateTextFormatter
import com.common.util.StatusBarUtil
import com.blankj.utilcode.util.SizeUtils
import com.common.util.ClickUtil
import app.ad.common.ViewContainerLoader
import ui.widget.ext.SettingsStore
import u4e46u3051u4e46u4e46u3b6u4e46u3b6u3091.u3b6u3091u3091u3051u4e46u3051u4e46u3051.BirthdayOrder

class BirthdayListActivity : BaseActivity() {

    /**
     * Birthdays in display order, replaced wholesale by loadBirthdays, so a position taken before
     * a reload indexes into the new list afterwards. Each item's selected and checkable flags hold
     * the edit-mode state.
     */
    private var birthdays: ArrayList<Birthday> = ArrayList()
    private var adapter: BirthdayAdapter? = null
    /**
     * True while the list is in multi-select delete mode; it is changed only by the right title
     * button, the popup edit button and refreshEditState, which forces it false when the list is
     * empty.
     */
    private var editMode = false
    /**
     * Most recently built confirmation dialog; every delete request creates a new one and
     * overwrites this reference.
     */
    private var dialog: DeleteConfirmDialog? = null
    /**
     * Text reported by the adapter's delete listener. syncSelectedText uses it to reset that item
     * through the adapter's item-state helper, and a null or empty value means there is nothing to
     * reset.
     */
    private var selectedText: String? = null

    /**
     * Created once in initPopup and reused; shown from the right title button and dismissed on
     * stop, after sorting and when refreshEditState runs on a non-empty list.
     */
    private var popupWindow: ActionPopup? = null

    override fun getLayoutId() = R.layout.activity_birthday_list

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, findViewById(R.id.rl_birthday_top))
        StatusBarUtil.setStatus(this, true)

        findViewById<TextView>(R.id.tv_birthday_title).text = "生日列表"
        SettingsStore.applyStyle(findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_add_blue)

        findViewById<RecyclerView>(R.id.rcv_birthday_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter must exist before initPopup and the listeners below, because their adapter?
        // calls would otherwise do nothing.
        adapter = BirthdayAdapter()
        findViewById<RecyclerView>(R.id.rcv_birthday_list).adapter = adapter

        initPopup()

        findViewById<ImageView>(R.id.iv_birthday_back).setOnClickListener { finish() }
        // In edit mode the right title button acts as cancel and leaves edit mode; otherwise it
        // opens the action popup. Pending item state from the delete listener is reset first.
        findViewById<TextView>(R.id.tv_birthday_right_title).setOnClickListener {
            ViewContainerLoader.confirm(this) {
                syncSelectedText()
                if (editMode) {
                    editMode = false
                    refreshEditState()
                } else {
                    showPopupWindow()
                }
            }
        }
        // Select all sets every item's selected flag to the checked value, enables delete only
        // when checked, and rebinds the whole list.
        findViewById<CheckBox>(R.id.birthday_list_check).setOnCheckedChangeListener { _, checked ->
            // Only react to the user tapping "select all", not to programmatic updates
            if (!findViewById<CheckBox>(R.id.birthday_list_check).isPressed) {
                return@setOnCheckedChangeListener
            }
            findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = checked
            for (item in birthdays) {
                item.selected = checked
            }
            adapter?.setList(birthdays)
        }
        // The empty-state view starts AddReminderActivity with a fresh default birthday; the list
        // is refreshed on return through onRestart.
        ClickUtil.setOnClick(findViewById<LinearLayout>(R.id.ll_birthday_empty), object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.confirm(this@BirthdayListActivity) {
                    AddReminderActivity.Launcher.startBirthday(this@BirthdayListActivity, 1, AlarmScheduler.createDefaultBirthday())
                }
            }
        })
        // Bulk delete removes every selected item from both the repository and the in-memory list.
        // If nothing remains, refreshEditState turns edit mode off and shows the empty view.
        // Otherwise edit mode stays on and the delete button is disabled, because no selected item
        // survives.
        ClickUtil.setOnClick(findViewById<TextView>(R.id.birthday_list_delete_now), object : ClickUtil.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.confirm(this@BirthdayListActivity) {
                    dialog = DeleteConfirmDialog(this@BirthdayListActivity, "您确定要删除这条生日信息吗？")
                    dialog?.setOnConfirmListener(object : DeleteConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Walk backwards so removals don't shift the remaining indices
                            for (i in birthdays.size - 1 downTo 0) {
                                if (birthdays[i].selected) {
                                    BirthdayRepository.removeBirthday(birthdays[i])
                                    birthdays.removeAt(i)
                                }
                            }
                            adapter?.setList(birthdays)
                            refreshEditState()
                        }
                    })
                    dialog?.show()
                }
            }
        })

        // Only these three child views raise the child click listener: the row and its switch
        // toggle or open the item, and the delete icon removes it.
        adapter?.addChildClickViewIds(R.id.scb_birthday_item_on)
        adapter?.addChildClickViewIds(R.id.birthday_list_item)
        adapter?.addChildClickViewIds(R.id.iv_birthday_item_delete)
        adapter?.setOnItemChildClickListener { _, view, position ->
            adapter!!.getItemStateHelper()!!.resetItem(birthdays[position].id.toString())
            when (view.id) {
                R.id.scb_birthday_item_on, R.id.birthday_list_item -> {
                    // In edit mode the tap flips only this item's selection, then select-all and
                    // delete are recomputed from the whole list. For example, with 2 of 3 items
                    // selected, select-all is unchecked and delete is enabled.
                    if (editMode) {
                        birthdays[position].selected = !birthdays[position].selected
                        adapter?.notifyItemChanged(position)
                        findViewById<CheckBox>(R.id.birthday_list_check).isChecked = allSelected()
                        findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = hasSelected()
                    } else {
                        // Outside edit mode the birthday is opened in AddReminderActivity.
                        // birthdays[position] is read when the callback runs, not at tap time.
                        ViewContainerLoader.runAfterAd(this) {
                            AddReminderActivity.Launcher.startBirthday(this, 1, birthdays[position])
                        }
                    }
                }
                R.id.iv_birthday_item_delete -> {
                    // The entry is read at tap time, so a reload while the dialog is open cannot
                    // change which one is removed.
                    val target = birthdays[position]
                    ViewContainerLoader.confirm(this) {
                        dialog = DeleteConfirmDialog(this, "您确定要删除这条生日信息吗？")
                        dialog?.setOnConfirmListener(object : DeleteConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                // Removes the item only from the repository and then reloads the
                                // whole list from it, instead of editing the in-memory list as
                                // bulk delete does.
                                BirthdayRepository.removeBirthday(target)
                                loadBirthdays()
                            }
                        })
                        dialog?.show()
                    }
                }
            }
        }
        adapter?.setOnDeleteListener { s -> selectedText = s.toString() }
    }

    /**
     * Reloads each time the activity comes back from being stopped, so changes made in
     * AddReminderActivity appear on return.
     */
    override fun onRestart() {
        super.onRestart()
        loadBirthdays()
    }

    /**
     * Resets pending adapter item state and closes the popup while the activity is hidden.
     */
    override fun onStop() {
        super.onStop()
        syncSelectedText()
        popupWindow?.dismiss()
    }

    /**
     * The popup's buttons are wired in the onInflated callback, which receives the content view,
     * and each button's action runs inside ViewContainerLoader.confirm.
     */
    private fun initPopup() {
        popupWindow = ActionPopup(this, object : ActionPopup.Callback {
            override fun onInflated(contentView: View) {
                val delete = contentView?.findViewById<TextView?>(R.id.tv_pop_delete)
                val edit = contentView?.findViewById<TextView?>(R.id.tv_pop_edit)
                val clear = contentView?.findViewById<TextView?>(R.id.tv_pop_clear)
                val select = contentView?.findViewById<TextView?>(R.id.tv_pop_select)

                // tv_pop_delete starts AddReminderActivity with a default birthday, the same as
                // the empty-state view.
                delete?.let { button ->
                    button.setOnClickListener {
                        ViewContainerLoader.confirm(this@BirthdayListActivity) {
                            AddReminderActivity.Launcher.startBirthday(this@BirthdayListActivity, 1, AlarmScheduler.createDefaultBirthday())
                        }
                    }
                }
                // tv_pop_edit enters edit mode; refreshEditState closes the popup only when the
                // list is not empty.
                edit?.let { button ->
                    button.setOnClickListener {
                        ViewContainerLoader.confirm(this@BirthdayListActivity) {
                            editMode = true
                            refreshEditState()
                        }
                    }
                }
                // tv_pop_clear orders items by the values parseMillis returns for text such as
                // 1990-5-3. The order exists only in memory until the next loadBirthdays replaces
                // it with BirthdayOrder.sortByNextBirthday.
                clear?.let { button ->
                    button.setOnClickListener {
                        ViewContainerLoader.confirm(this@BirthdayListActivity) {
                            // Sort by birthday date
                            birthdays.sortWith(Comparator { first, second ->
                                compareValues(DateTextFormatter.parseMillis("${first.year}-${first.month}-${first.day}"),
                                    DateTextFormatter.parseMillis("${second.year}-${second.month}-${second.day}"))
                            })
                            adapter?.setList(birthdays)
                            popupWindow?.dismiss()
                        }
                    }
                }
                select?.let { button ->
                    button.setOnClickListener {
                        // tv_pop_select orders items by name with a Chinese-locale Collator, and
                        // like the date order it lasts only until the next reload.
                        ViewContainerLoader.confirm(this@BirthdayListActivity) {
                            // Sort by name using Chinese collation
                            Collections.sort(birthdays) { first, second ->
                                Collator.getInstance(Locale.CHINESE).compare(first.name, second.name)
                            }
                            adapter?.setList(birthdays)
                            popupWindow?.dismiss()
                        }
                    }
                }
            }

        }, R.layout.pop_birthday_menu, 1)
    }

    /**
     * Any popup already showing is dismissed first. The popup is then placed top-end against the
     * window, offset by 25dp and 75dp converted to pixels.
     */
    private fun showPopupWindow() {
        popupWindow?.dismiss()
        val location = IntArray(2)
        findViewById<TextView>(R.id.tv_birthday_right_title).getLocationOnScreen(location)
        popupWindow?.showAtLocation(
            findViewById<TextView>(R.id.tv_birthday_right_title),
            Gravity.TOP or Gravity.END,
            SizeUtils.dp2px(25f),
            SizeUtils.dp2px(75f)
        )
    }

    /**
     * Takes a fresh list from the repository and switches between the list and the empty view. A
     * non-empty list is reordered by next birthday before display. For an empty list the title
     * button, delete bar and select-all box are reset.
     */
    private fun loadBirthdays() {
        birthdays = BirthdayRepository.getBirthdayList()
        if (birthdays.size > 0) {
            findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.GONE
            BirthdayOrder.sortByNextBirthday(birthdays)
            adapter?.setList(birthdays)
        } else {
            findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
            findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(0, 0, 0, 0)
            SettingsStore.applyStyle(findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_add_blue)
            adapter?.setEditMode(false)
            findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility = View.GONE
            findViewById<CheckBox>(R.id.birthday_list_check).isChecked = false
        }
    }

    /**
     * Also true for an empty list, because all holds when there are no elements.
     */
    private fun allSelected(): Boolean {
        return birthdays.all { it.selected }
    }

    private fun hasSelected(): Boolean {
        return birthdays.any { it.selected }
    }

    /**
     * Every switch of editMode goes through here to update the screen. With no birthdays it forces
     * edit mode off and shows the empty state. When entering edit mode, the title becomes a padded
     * text button without an icon. When leaving, every selection is cleared and the add icon
     * returns. Both of those paths then set each item's checkable flag, show or hide the delete
     * bar and rebind the list.
     */
    private fun refreshEditState() {
        if (birthdays.size <= 0) {
            editMode = false
            findViewById<RecyclerView>(R.id.rcv_birthday_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_birthday_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
            SettingsStore.applyStyle(findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_add_blue)
            adapter?.setEditMode(false)
            findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility = View.GONE
            findViewById<CheckBox>(R.id.birthday_list_check).isChecked = false
        } else {
            if (editMode) {
                findViewById<TextView>(R.id.tv_birthday_right_title).text = "取消"
                findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(10, 15, 10, 15)
                SettingsStore.applyStyle(findViewById<TextView>(R.id.tv_birthday_right_title), 0)
                adapter?.setEditMode(true)
            } else {
                findViewById<TextView>(R.id.tv_birthday_right_title).text = ""
                findViewById<TextView>(R.id.tv_birthday_right_title).setPadding(0, 0, 0, 0)
                SettingsStore.applyStyle(findViewById<TextView>(R.id.tv_birthday_right_title), R.drawable.ic_add_blue)
                adapter?.setEditMode(false)
                for (item in birthdays) {
                    item.selected = false
                }
            }
            findViewById<RelativeLayout>(R.id.rl_birthday_delete_all).visibility =
                if (editMode) View.VISIBLE else View.GONE
            // Computed after the selections above may have been cleared, so leaving edit mode on a
            // non-empty list always unchecks select-all.
            findViewById<CheckBox>(R.id.birthday_list_check).isChecked = allSelected()
            for (item in birthdays) {
                item.checkable = editMode
            }
            adapter?.setList(birthdays)
            popupWindow?.dismiss()
        }
        // Runs in both branches; with an empty list or after leaving edit mode no item is
        // selected, so delete ends up disabled.
        findViewById<TextView>(R.id.birthday_list_delete_now).isEnabled = hasSelected()
    }

    /**
     * First load. Later reloads come from onRestart and from single-item delete.
     */
    override fun initData() {
        loadBirthdays()
        ViewContainerLoader.loadContainer(this, findViewById<FrameLayout>(R.id.birthday_list_add_frame))
    }

    /**
     * Resets the adapter state for the text stored by the delete listener. selectedText is not
     * cleared, so each later call resets the same item again.
     */
    fun syncSelectedText() {
        if (!TextUtils.isEmpty(selectedText)) {
            adapter?.getItemStateHelper()!!.resetItem(selectedText)
        }
    }

}
