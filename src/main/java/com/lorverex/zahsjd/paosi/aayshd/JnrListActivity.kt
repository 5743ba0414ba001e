/*
 * Lists the commemoration days. load() reads every day from the repository, shows either the list
 * or the empty panel, and hands the days to the adapter. It runs from initData and again in
 * onRestart. The row's tap target and its delete button are child-click views. The listener picks
 * editing or a confirmation dialog by view id, and a confirmed delete removes the day and calls
 * load again.
 */
package com.lorverex.zahsjd.paosi.aayshd

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.CommemorationDayRepository
import app.alarm.DeleteConfirmDialog
import app.alarm.core.data.LunarConverter
import app.common.util.DateFormatUtils
import app.feature.calendar.alarm.AlarmScheduler
import app.feature.calendar.alarm.commemoration.model.CommemorationDay
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.common.util.ClickUtil
import com.common.util.StatusBarUtil
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.lorverex.zahsjd.paosi.ssjad.AddReminderActivity
import com.xd.calendar.seas.R
import ui.widget.ext.SettingsStore

/**
 * The commemoration days, on the birthday list's layout and row: each with its date and the days
 * to its next anniversary. Add opens the add-reminder screen, a tap edits, a swipe deletes.
 */
class JnrListActivity : BaseActivity() {
    private val adapter = object : BaseQuickAdapter<CommemorationDay, BaseViewHolder>(R.layout.item_schedule) {
        // The swipe helper keeps each row's open or closed state under the day's id, so a recycled
        // row does not carry another day's swipe state.
        private val swipe = ViewBinderHelper()

        override fun convert(holder: BaseViewHolder, item: CommemorationDay) {
            swipe.bindSwipeLayout(holder.getView(R.id.swipeLayout), item.id.toString())
            // This list has no selection, so the row's checkbox is hidden.
            holder.setGone(R.id.cb_select, true)
            holder.setText(R.id.tv_schedule, item.name)
            holder.setText(R.id.tv_time, "${item.year}年${item.month}月${item.day}日")
            // A lunar day shows every converted lunar part, joined with no separator. A Gregorian
            // day leaves this text empty.
            holder.setText(R.id.tv_star, if (item.isLunar) "农历" + LunarConverter.toLunar(item.year, item.month, item.day).joinToString("") else "")
            val days = DateFormatUtils.daysUntil("${item.year}-${item.month}-${item.day}")
            // A count of 0 or less gets the fixed text used for today. A count of 3, for example,
            // gets the number followed by the days suffix.
            holder.setText(R.id.tv_days, if (days > 0) "$days 天后" else "今天")
        }
    }

    override fun getLayoutId() = R.layout.activity_birthday_list

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, findViewById(R.id.rl_birthday_top))
        StatusBarUtil.setStatus(this, true)
        findViewById<TextView>(R.id.tv_birthday_title).text = "纪念日列表"
        SettingsStore.applyStyle(findViewById(R.id.tv_birthday_right_title), R.drawable.ic_add_blue)
        findViewById<RecyclerView>(R.id.rcv_birthday_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_birthday_list).adapter = adapter
        findViewById<View>(R.id.iv_birthday_back).setOnClickListener { finish() }
        ClickUtil.setOnClick(findViewById(R.id.tv_birthday_right_title)) { add() }
        ClickUtil.setOnClick(findViewById(R.id.ll_birthday_empty)) { add() }
        adapter.addChildClickViewIds(R.id.birthday_list_item, R.id.iv_birthday_item_delete)
        adapter.setOnItemChildClickListener { _, view, position ->
            val day = adapter.getItem(position)
            if (view.id == R.id.birthday_list_item) {
                // Editing and adding both pass the value 2. Only the day differs: an existing one
                // here, a fresh default one in add().
                AddReminderActivity.startCommemoration(this, 2, day)
            } else {
                DeleteConfirmDialog(this, "您确定要删除这条纪念日信息吗？").apply {
                    setOnConfirmListener(object : DeleteConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            CommemorationDayRepository.removeCommemorationDay(day)
                            // Reloading from the repository makes both the list and the empty
                            // panel reflect the removal.
                            load()
                        }
                    })
                }.show()
            }
        }
    }

    override fun initData() = load()

    /** Back from the add-reminder screen, the list shows what was saved there. */
    override fun onRestart() {
        super.onRestart()
        load()
    }

    private fun add() = AddReminderActivity.startCommemoration(this, 2, AlarmScheduler.createDefaultCommemorationDay())

    private fun load() {
        val days = CommemorationDayRepository.getCommemorationDayList()
        // The list and the empty panel are always set opposite to each other.
        findViewById<View>(R.id.rcv_birthday_list).visibility = if (days.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ll_birthday_empty).visibility = if (days.isEmpty()) View.VISIBLE else View.GONE
        adapter.setList(days)
    }
}
