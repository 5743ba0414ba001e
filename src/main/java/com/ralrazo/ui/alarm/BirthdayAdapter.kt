/*
 * Binds birthday rows in a swipe-reveal list. Each row gets its check box, name, date text, sign
 * line and days-left count, and its swipe layout is tied to the ViewBinderHelper by the birthday's
 * id. Fully opening a row reports that id to the delete listener, and edit mode locks dragging.
 * Both are read on bind, so set them before the rows are bound.
 */
package com.ralrazo.ui.alarm

import android.view.View
import android.widget.CheckBox
import app.alarm.core.data.LunarConverter
import app.feature.calendar.alarm.birthday.model.Birthday
import app.common.util.DateFormatUtils as DateTextFormatter
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout

/**
 * Binds a swipe-to-delete schedule row. Lunar items show no year and no zodiac.
 */
class BirthdayAdapter : BaseQuickAdapter<Birthday, BaseViewHolder>(R.layout.item_schedule) {

    /**
     * Keeps each swipe layout's open or closed state by its key, so recycled rows come back in the
     * state their own item left.
     */
    val itemBinder = ViewBinderHelper().apply { setSwipeEnabled(true) }
    private var deleteListener: OnDeleteListener? = null
    /**
     * Applied to every row at bind time through setLockDrag; true stops the rows from being
     * swiped.
     */
    var lockDrag: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Birthday) {
        val swipeLayout = holder.getView<SwipeRevealLayout>(R.id.swipeLayout)
        // The key is the item id as text, so a null id gives the key "null".
        itemBinder.bindSwipeLayout(swipeLayout, item.id.toString())

        val checkBox = holder.getView<CheckBox>(R.id.cb_select)
        checkBox.visibility = if (item.showCheckBox) View.VISIBLE else View.GONE
        checkBox.isChecked = item.isChecked

        holder.setText(R.id.tv_schedule, item.title)

        // Lunar items show month and day only, without a year.
        if (item.isLunar) {
            if (item.showLunarDate) {
                val l = LunarConverter.toLunar(item.year, item.month, item.day)
                // The first two entries from LunarConverter come before the numeric month and day
                // in brackets.
                holder.setText(R.id.tv_time, "${l[0]}${l[1]} (${item.month}月${item.day}日)")
            } else {
                holder.setText(R.id.tv_time, "${item.month}月${item.day}日")
            }
            holder.setText(R.id.tv_star, DateTextFormatter.starSignOf(item.month, item.day))
        } else {
            if (item.showLunarDate) {
                val l = LunarConverter.toLunar(item.year, item.month, item.day)
                // Unlike the lunar branch, the year goes first. For example, year 1990 starts the
                // text with 1990, followed by the lunar entries and the bracketed month and day.
                holder.setText(R.id.tv_time, "${item.year}年${l[0]}${l[1]} (${item.month}月${item.day}日)")
            } else {
                holder.setText(R.id.tv_time, "${item.year}年${item.month}月${item.day}日")
            }
            // The zodiac comes from the year alone and the star sign from the month and day; the
            // two are joined by a full-width comma.
            val astro = DateTextFormatter.zodiacOf(item.year)
            holder.setText(R.id.tv_star, "${astro}，${DateTextFormatter.starSignOf(item.month, item.day)}")
        }

        // Zero and negative day counts both fall to the "today" text.
        val days = DateTextFormatter.daysUntil("${item.year}-${item.month}-${item.day}")
        if (days > 0) {
            holder.setText(R.id.tv_days, "$days 天后")
        } else {
            holder.setText(R.id.tv_days, "今天出生")
        }

        // This is the same view as swipeLayout above; lockDrag is read on each bind, so a change
        // shows only after rows are rebound.
        val revealLayout = holder.getView<SwipeRevealLayout>(R.id.swipeLayout)
        revealLayout.setLockDrag(lockDrag)
        // The listener is replaced on every bind so it holds this row's item; with no delete
        // listener set, nothing happens.
        revealLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(layout: SwipeRevealLayout) {
                // Fires on a full open, not on slide, so a partly dragged row reports nothing.
                deleteListener?.onDelete(item.id)
            }
            override fun onClosed(layout: SwipeRevealLayout) {}
            override fun onSlide(layout: SwipeRevealLayout, slideOffset: Float) {}
        })
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnDeleteListener(nsSwipeListener: OnDeleteListener) {
        deleteListener = nsSwipeListener
    }

    fun interface OnDeleteListener {
        /**
         * The id is nullable because it is passed straight from the birthday's id.
         */
        fun onDelete(id: Int?)
    }

    /** Edit mode locks the rows' swipe, from their next bind. */
    fun setEditMode(editMode: Boolean) {
        lockDrag = editMode
    }

    /**
     * Returns the same helper the rows were bound with; it is never null despite the nullable
     * type.
     */
    fun getItemStateHelper(): ViewBinderHelper? = itemBinder

}

// The birthday's fields under the names this row reads: the check box shows in edit mode, the
// title is the name, and the lunar text is added for a lunar birthday.
private val Birthday.showCheckBox get() = checkable
private val Birthday.isChecked get() = selected
private val Birthday.title: String get() = name
private val Birthday.showLunarDate get() = isLunar
