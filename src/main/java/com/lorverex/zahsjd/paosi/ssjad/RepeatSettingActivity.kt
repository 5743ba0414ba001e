/*
 * Lets the user pick a repeat mode for a schedule (no repeat, daily, or a custom rule) and returns
 * it to the caller. The caller must call start, which copies the mode, interval and two masks into
 * companion fields before launching. initView reads those fields to check the matching radio
 * button and fill the summary label, and radio changes write the new code back to repeatMode. Save
 * returns repeatMode as the "repeatSettingState" extra. Leaving by back compares repeatMode with
 * initialRepeatMode and asks for confirmation only when they differ.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

import app.ad.common.ViewContainerLoader
import com.common.util.ClickUtil as ClickUtils
import app.common.util.DateFormatUtils
import com.common.util.StatusBarUtil
import app.alarm.ReminderDialog as ExitDialog
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class RepeatSettingActivity : BaseActivity() {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_repeat_setting
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, findViewById(R.id.rl_top))
        StatusBarUtil.setStatus(this, true)
        findViewById<TextView>(R.id.tv_title).setText("重复设置")
        findViewById<TextView>(R.id.tv_right_title).setText(" 保存 ")
        findViewById<TextView>(R.id.tv_right_title).setTextColor(
            resources.getColor(
                R.color.black,
                null
            )
        )
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackButtonClicked(it)
        }
        // The result intent is built inside the block passed to ViewContainerLoader.runAfterAd, so
        // the activity finishes only if that block is invoked, and repeatMode is read at that
        // moment rather than at click time.
        ClickUtils.setOnClick(findViewById<View>(R.id.tv_right_title), object : ClickUtils.OnClickListener {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@RepeatSettingActivity) {
                    val intent = Intent().apply {
                        putExtra("repeatSettingState", repeatMode)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
        // Each button maps to a mode code: one gives 0, two gives 1 and three gives 2. For 2 the
        // label is built by formatRepeat from the interval and both masks. Nothing here edits
        // those three values, so mode 2 keeps whatever custom rule start passed in.
        findViewById<RadioGroup>(R.id.schedule_repeat_radio_all).onCheckedChange { _, id ->
            when (id) {
                R.id.schedule_repeat_radio_two -> {
                    repeatMode = 1
                    findViewById<TextView>(R.id.repeat_setting_checked).text = "每天"
                }

                R.id.schedule_repeat_radio_three -> {
                    repeatMode = 2
                    findViewById<TextView>(R.id.repeat_setting_checked).text =
                        "每" + DateFormatUtils.formatRepeat(
                            repeatInterval,
                            repeatWeekMask,
                            repeatDayMask
                        )
                }

                R.id.schedule_repeat_radio_one -> {
                    repeatMode = 0
                    findViewById<TextView>(R.id.repeat_setting_checked).text = "不重复"
                }
            }
        }
        // Restores the starting selection. Checking a button here may also trigger the listener
        // above, which writes the same mode and label again. A repeatMode outside 0..2 leaves no
        // button checked and the label unset.
        when (repeatMode) {
            0 -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isSelected = true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isChecked = true
                findViewById<TextView>(R.id.repeat_setting_checked).text = "不重复"
            }

            1 -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isSelected = true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isChecked = true
                findViewById<TextView>(R.id.repeat_setting_checked).text = "每天"
            }

            2 -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isSelected = true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isChecked = true
                findViewById<TextView>(R.id.repeat_setting_checked).text =
                    "每" + DateFormatUtils.formatRepeat(
                        repeatInterval,
                        repeatWeekMask,
                        repeatDayMask
                    )
            }
        }
        ViewContainerLoader.loadContainer(this,findViewById(R.id.repeat_setting_ad_frame))
    }

    /**
     * These fields are process-wide state shared by start and every instance of the screen. If the
     * process is recreated, they restart from their zero initializers.
     */
    companion object {
        var repeatMode = 0
        var repeatInterval = 0
        var repeatWeekMask = 0
        var repeatDayMask = 0
        var initialRepeatMode = 0

        // Stores the values to edit and opens this screen for a result
        fun start(
            activity: Activity, requestCode: Int, mode: Int, interval: Int,
            mRepeatWeekMask: Int, mRepeatDayMask: Int
        ) {
            initialRepeatMode = mode
            repeatMode = mode
            repeatInterval = interval
            repeatWeekMask = mRepeatWeekMask
            repeatDayMask = mRepeatDayMask
            val intent = Intent(activity, RepeatSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Holds the most recent dialog created by showExitDialog.
     */
    private var dialog: ExitDialog? = null
    private fun onBackButtonClicked(v: View) {
        // Only the mode is compared. For example, starting at 0, picking daily (1) and then no
        // repeat (0) exits here with no dialog.
        if (initialRepeatMode == repeatMode) {
            finish()
        } else {
            //退出弹窗
            showExitDialog()
        }
    }

    /**
     * This is the same check as the back icon. Finishing without setResult leaves the caller with
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (initialRepeatMode == repeatMode) {
            finish()
        } else {
            //退出弹窗
            showExitDialog()
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored reference. Confirming finishes
     * without a result, so the caller gets RESULT_CANCELED and the changed selection is not
     * returned.
     */
    fun showExitDialog() {
        dialog = ExitDialog(this)
        dialog?.setOnConfirmListener(object : ExitDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        dialog?.show()
    }
}
