/*
 * Shows a dialog with six numbered options, 1 to 6, and reports the chosen number to a listener
 * when the user confirms. Tapping an option calls refreshDelaySelection, which resets all six
 * views to the plain look, stores the number in selectedDelay, and highlights only the tapped
 * view. The confirm view passes selectedDelay to the DelayListener registered through
 * setDelayListener and then dismisses the dialog. The Context given to the constructor must be an
 * Activity, because it is cast to one when the container is loaded and whenever a color is read.
 * Click handlers are attached in initView, so the listener can be set at any time before confirm
 * is tapped.
 */
package com.ralrazo.app.home.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import com.xd.calendar.seas.R
import com.xd.calendar.seas.ui.schedule.dialog.BaseDialog

import app.ad.common.ViewContainerLoader
import com.common.util.ClickUtil as ClickUtils

import kotlinx.android.synthetic.main.dialog_delay.*

class DelayDialog(mcontext: Context) : BaseDialog() {

    private val context = mcontext

    // Starts at 1, so confirming without tapping any option reports 1, even though no option is
    // highlighted at first.
    private var selectedDelay = 1

    override fun getLayoutId(): Int {
        return R.layout.dialog_delay
    }

    override fun getDialogWidthRatio(): Float {
        return 0.8f
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDelayViews()
    }

    private fun setupDelayViews() {
        // The cast throws a ClassCastException if the dialog was built with a Context that is not
        // an Activity.
        ViewContainerLoader.loadContainer(context as Activity, fl_container, 1)
        // Each option passes its own fixed number, so tv_delay_one reports 1 and tv_delay_six
        // reports 6.
        ClickUtils.setOnClick(tv_delay_one, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(1)
            }
        })
        ClickUtils.setOnClick(tv_delay_two, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(2)
            }
        })
        ClickUtils.setOnClick(tv_delay_three, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(3)
            }
        })
        ClickUtils.setOnClick(tv_delay_four, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(4)
            }
        })
        ClickUtils.setOnClick(tv_delay_five, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(5)
            }
        })
        ClickUtils.setOnClick(tv_delay_six, object : ClickUtils.OnClickListener {
            override fun onClick() {
                refreshDelaySelection(6)
            }
        })

        ClickUtils.setOnClick(tv_confim, object : ClickUtils.OnClickListener {
            override fun onClick() {
                // The dialog only closes when a listener has been set
                delayListener?.let {
                    // The listener receives the value before dismiss runs.
                    it.onDelaySelected(selectedDelay)
                    dismiss()
                }
            }
        })
    }
    // Stays null until setDelayListener is called, and while it is null, tapping confirm does
    // nothing.
    private var delayListener: DelayListener? = null

    fun setDelayListener(listener: DelayListener) {
        this.delayListener = listener
    }

    // Clears all six views before highlighting one, so only one view is ever highlighted; for
    // example, tapping 5 and then 3 leaves only tv_delay_three yellow with white text. A value
    // outside 1 to 6 matches no branch, so every option stays plain but selectedDelay still takes
    // that value.
    private fun refreshDelaySelection(delay:Int) {
        tv_delay_one.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_two.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_three.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_four.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_five.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_six.setBackgroundResource(R.drawable.bg_delay_option)
        tv_delay_one.setTextColor((context as Activity).getColor(R.color.res_black))
        tv_delay_two.setTextColor((context as Activity).getColor(R.color.res_black))
        tv_delay_three.setTextColor((context as Activity).getColor(R.color.res_black))
        tv_delay_four.setTextColor((context as Activity).getColor(R.color.res_black))
        tv_delay_five.setTextColor((context as Activity).getColor(R.color.res_black))
        tv_delay_six.setTextColor((context as Activity).getColor(R.color.res_black))
        selectedDelay = delay
        when (selectedDelay) {
            1 -> {
                tv_delay_one.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_one.setTextColor((context as Activity).getColor(R.color.white))
            }
            2 -> {
                tv_delay_two.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_two.setTextColor((context as Activity).getColor(R.color.white))
            }
            3 -> {
                tv_delay_three.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_three.setTextColor((context as Activity).getColor(R.color.white))
            }
            4 -> {
                tv_delay_four.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_four.setTextColor((context as Activity).getColor(R.color.white))
            }
            5 -> {
                tv_delay_five.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_five.setTextColor((context as Activity).getColor(R.color.white))
            }
            6 -> {
                tv_delay_six.setBackgroundResource(R.drawable.shape_yellow_cricle)
                tv_delay_six.setTextColor((context as Activity).getColor(R.color.white))
            }
        }
    }

    // Receives 1 to 6 from the option handlers, or 1 if the user confirmed without tapping any
    // option.
    interface DelayListener {
        fun onDelaySelected(delay: Int)
    }
}
