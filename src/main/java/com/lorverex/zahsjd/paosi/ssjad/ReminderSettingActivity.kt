/*
 * Lets the user pick which reminders an item gets from nine checkable options and hands the choice
 * back to the activity that launched it. start stores the caller's list in a companion field and
 * launches this screen for a result. loadSettings checks boxes from that list, the listeners keep
 * option 1 exclusive of options 2 to 9, and saveSettings rewrites the same list before it is
 * returned as an extra. Because the field holds the caller's own list object, saving clears and
 * refills that list in place. Leaving by back asks for confirmation and finishes without touching
 * the list.
 */
package com.lorverex.zahsjd.paosi.ssjad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.umeng.umzid.R
import app.alarm.CustomDateDialog
import app.alarm.ReminderDialog
import app.feature.calendar.alarm.schedule.model.Reminder
import com.common.util.StatusBarUtil
import com.common.util.ClickUtil
import app.ad.common.ViewContainerLoader
import kotlinx.android.synthetic.main.activity_reminder_settings.*
import java.io.Serializable

class ReminderSettingActivity : BaseActivity() {
    /**
     * Amount and unit for the custom option 9. Both start at 1 and are replaced by a saved type-9
     * reminder in loadSettings or by the dialog's onSelected. They are passed back into the dialog
     * so it reopens on the last choice.
     */
    private var customValue = 1
    private var customUnit = 1
    private var confirmDialog: CustomDateDialog? = null
    private var exitDialog: ReminderDialog? = null

    companion object {
        /**
         * Shared across instances and set only by start before the activity exists, so a second
         * launch replaces the list an earlier one would save into.
         */
        private var remindSettingList: MutableList<Reminder>? = null

        /**
         * The list is kept in the companion field rather than put in the intent; only the result
         * carries it back, under the key remindSettingList.
         */
        fun start(activity: Activity, requestCode: Int, remindList: MutableList<Reminder>?) {
            remindSettingList = remindList
            val intent = Intent(activity, ReminderSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, rl_top)
        StatusBarUtil.setStatus(this, true)
        tv_title.text = "提醒设置"
        tv_right_title.text = " 保存 "
        // The tip text is built with the app name string inserted twice.
        reminder_setting_tip.text =
            ("提示：只有当您开启了" + resources.getString(R.string.app_name) + "的系统通知，并且将" + resources.getString(R.string.app_name) + "加入了360手机助手、手机管家等管理软件的通知白名单，您才能收到日程提醒")

        iv_back.setOnClickListener { showExitDialog() }
        // Saving and finishing both run inside the callback given to runAfterAd, so nothing is
        // saved unless that callback is invoked.
        ClickUtil.bind(tv_right_title, object : ClickUtil.OnSingleClickListener() {
            override fun onClick() {
                ViewContainerLoader.runAfterAd(this@ReminderSettingActivity) {
                    saveSettings()
                    // A result is set only for a non-null, non-empty list. Otherwise finish
                    // returns without setResult, which Android reports to the caller as
                    // RESULT_CANCELED.
                    if (remindSettingList != null && remindSettingList!!.size > 0) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("remindSettingList", remindSettingList as Serializable)
                        setResult(Activity.RESULT_OK, resultIntent)
                    }
                    finish()
                }
            }
        })
        // Option 1 excludes all others: checking it unchecks options 2 to 9. Those programmatic
        // unchecks never reach checkDefaultIfNoneChecked, because the other listeners ignore
        // changes while their own box is not pressed.
        reminder_setting_state1.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                reminder_setting_state2.isChecked = false
                reminder_setting_state3.isChecked = false
                reminder_setting_state4.isChecked = false
                reminder_setting_state5.isChecked = false
                reminder_setting_state6.isChecked = false
                reminder_setting_state7.isChecked = false
                reminder_setting_state8.isChecked = false
                reminder_setting_state9.isChecked = false
            }
        }
        reminder_setting_state2.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state2.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state3.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state3.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state4.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state4.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state5.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state5.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state6.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state6.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state7.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state7.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state8.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state8.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        reminder_setting_state9.setOnCheckedChangeListener { _, checked ->
            if (!reminder_setting_state9.isPressed) return@setOnCheckedChangeListener
            if (checked) {
                reminder_setting_state1.isChecked = false
            } else {
                checkDefaultIfNoneChecked()
            }
        }
        // Custom reminder: value and unit are picked in a dialog
        reminder_setting_state9.setOnClickListener {
            // The click forces option 9 checked whatever its toggle did, then opens the dialog
            // preset with the current unit and value. Cancel unchecks the box, while onSelected
            // keeps it checked and stores the pick.
            reminder_setting_state9.isChecked = true
            confirmDialog = CustomDateDialog(this, customUnit, customValue)
            confirmDialog!!.callback = (object : CustomDateDialog.MonthGroup {
                override fun cancel() {
                    reminder_setting_state9.isChecked = false
                }

                override fun onSelected(unit: Int, value: Int) {
                    reminder_setting_state9.isChecked = true
                    customValue = value
                    customUnit = unit
                }
            })
            confirmDialog!!.show()
        }
        ViewContainerLoader.loadContainer(this, reminder_setting_ad_frame)
    }

    /**
     * Falls back to option 1 when every option from 2 to 9 is unchecked. Option 1's own listener
     * then clears the rest, which are already off.
     */
    private fun checkDefaultIfNoneChecked() {
        if (!reminder_setting_state2.isChecked &&
            !reminder_setting_state3.isChecked &&
            !reminder_setting_state4.isChecked &&
            !reminder_setting_state5.isChecked &&
            !reminder_setting_state6.isChecked &&
            !reminder_setting_state7.isChecked &&
            !reminder_setting_state8.isChecked &&
            !reminder_setting_state9.isChecked
        ) {
            reminder_setting_state1.isChecked = true
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * A new dialog is built on every call, from both the back icon and the system back key. Only
     * its confirm callback finishes, and it does so without saving.
     */
    private fun showExitDialog() {
        exitDialog = ReminderDialog(this)
        exitDialog!!.setOnConfirmListener(object : ReminderDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reminder_settings
    }

    /**
     * Rebuilds the shared list from the boxes in option order 1 to 9. Each entry pairs the option
     * number with a fixed second argument; for example, option 7 gives 24 * 60 = 1440 and option 8
     * gives 3 * 24 * 60 = 4320. Option 9 uses the stored custom value and unit. If the list is
     * null, every add is skipped and nothing is stored.
     */
    private fun saveSettings() {
        remindSettingList?.clear()
        if (reminder_setting_state1.isChecked) {
            remindSettingList?.add(Reminder(1, -1))
        }
        if (reminder_setting_state2.isChecked) {
            remindSettingList?.add(Reminder(2, 0))
        }
        if (reminder_setting_state3.isChecked) {
            remindSettingList?.add(Reminder(3, 5))
        }
        if (reminder_setting_state4.isChecked) {
            remindSettingList?.add(Reminder(4, 10))
        }
        if (reminder_setting_state5.isChecked) {
            remindSettingList?.add(Reminder(5, 30))
        }
        if (reminder_setting_state6.isChecked) {
            remindSettingList?.add(Reminder(6, 60))
        }
        if (reminder_setting_state7.isChecked) {
            remindSettingList?.add(Reminder(7, 24 * 60))
        }
        if (reminder_setting_state8.isChecked) {
            remindSettingList?.add(Reminder(8, 3 * 24 * 60))
        }
        if (reminder_setting_state9.isChecked) {
            remindSettingList?.add(Reminder(9, customValue, customUnit))
        }
    }

    override fun loadSettings() {
        // Null or empty input selects option 1 alone. Otherwise each reminder checks the box
        // matching its type, and types outside 1 to 9 are ignored. Option 1's listener fires here
        // too, so the list [type 3, type 1] leaves only option 1 checked. A type-9 entry also
        // restores the custom value and unit, and the last such entry wins.
        if (remindSettingList == null || remindSettingList!!.size <= 0) {
            reminder_setting_state1.isChecked = true
        } else {
            for (remind in remindSettingList!!) {
                if (remind.type == 1) {
                    reminder_setting_state1.isChecked = true
                } else if (remind.type == 2) {
                    reminder_setting_state2.isChecked = true
                } else if (remind.type == 3) {
                    reminder_setting_state3.isChecked = true
                } else if (remind.type == 4) {
                    reminder_setting_state4.isChecked = true
                } else if (remind.type == 5) {
                    reminder_setting_state5.isChecked = true
                } else if (remind.type == 6) {
                    reminder_setting_state6.isChecked = true
                } else if (remind.type == 7) {
                    reminder_setting_state7.isChecked = true
                } else if (remind.type == 8) {
                    reminder_setting_state8.isChecked = true
                } else if (remind.type == 9) {
                    reminder_setting_state9.isChecked = true
                    customValue = remind.amount
                    customUnit = remind.unit
                }
            }
        }
    }
}
