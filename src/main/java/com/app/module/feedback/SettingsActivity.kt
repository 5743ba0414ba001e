/*
 * Builds the settings screen on the base activity. initView lays the title bar under the status
 * bar and wires three taps. Back finishes the screen, feedback starts FeedbackActivity, and revoke
 * opens a confirmation dialog whose action wipes the settings store.
 */
package com.app.module.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.util.SettingsStore
import app.picker.dialog.RevokePolicyDialog
import com.common.util.StatusBarUtil
import com.lorverex.zahsjd.gfhaj.BaseActivity
import com.xd.calendar.seas.R

/** Settings: feedback, and revoking the consent to the privacy policy. */
class SettingsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_settings

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTopBar(this, findViewById(R.id.rl_top))
        StatusBarUtil.setStatus(this, true)
        // The title is a fixed string, not a string resource.
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_feedback).setOnClickListener { startActivity(Intent(this, FeedbackActivity::class.java)) }
        findViewById<View>(R.id.tv_revoke_policy).setOnClickListener { showRevokePolicyDialog() }
    }

    /** Revoking the consent clears all that the app keeps and leaves the app, as the dialog tells. */
    private fun showRevokePolicyDialog() {
        val dialog = RevokePolicyDialog(this)
        dialog.setActionListener(object : RevokePolicyDialog.ActionListener {
            override fun action() {
                // The store is cleared before the task's activities are finished, so the wipe has
                // completed before the app leaves the screen.
                SettingsStore.clear()
                finishAffinity()
            }
        })
        dialog.show()
    }
}
