/*
 * A feedback form screen where the user picks a category from a radio group, types feedback text
 * and an 11-character phone number, then submits. Submission reads both fields, adds the app
 * version, device id and chosen category to a request, and passes it to the view model. The screen
 * observes the view model's result message, shows it as a toast and closes. feedbackType is the
 * state shared between the radio listener and submission. A customer-service dialog is built on
 * first use and reused after that.
 */
package com.app.module.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.module.base.BaseVmActivity
import com.common.utils.AppInfoHelper
import com.common.util.StatusBarUtil
import android.text.TextUtils
import com.common.utils.TimeFormatter
import app.common.util.ToastHelper
import com.data.bean.FeedbackBean as FeedbackRequest
import com.app.viewmodel.FeedbackViewModel
import com.xd.calendar.seas.R

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 填写反馈
 */

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * Created on the first showFeedbackDialog call and kept, so repeated taps reuse one dialog
     * instead of creating new ones.
     */
    private var feedbackDialog: Dialog? = null

    /**
     * Category code copied into the request on submit; it starts at 1, the same code the rb_jy
     * option sets, so a submit before any radio change sends 1.
     */
    private var feedbackType = 1

    override fun setupData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.run {
            initTopBar(this@FeedbackActivity, findViewById<RelativeLayout>(R.id.rl_top))
            setStatus(this@FeedbackActivity, true)
        }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(this, it) }
        // The watcher only warns when the text reaches 200 characters and does not trim or block
        // input. Because it runs on every change, each edit at or past 200 characters shows the
        // toast again.
        findViewById<EditText>(R.id.et_idea).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    if (this@FeedbackActivity.findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                        ToastHelper.show("已达到最大输入限制")
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            })
        }
        findViewById<EditText>(R.id.et_phone).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })
        }
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClicked(this, it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onServiceClicked(this, it) }
    }

    /**
     * Maps the checked option to a code (rb_jy to 1, rb_ts to 2, rb_gz to 3, rb_qt to 99) and
     * recolors all four buttons so only the checked one uses option_checked_text. Any other id
     * leaves both the code and the colors unchanged.
     */
    private fun onFeedbackTypeChanged(rg: RadioGroup, checkedId: Int) {
        when(checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.option_checked_text)
                findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.text_666)
            }
            R.id.rb_ts -> {
                feedbackType = 2
                findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.option_checked_text)
                findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.text_666)
            }
            R.id.rb_gz -> {
                feedbackType = 3
                findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.option_checked_text)
                findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.text_666)
            }
            R.id.rb_qt -> {
                feedbackType = 99
                findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.text_666)
                findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.option_checked_text)
            }
        }
    }

    /**
     * Every caller here passes the activity itself, so the non-null assertion holds.
     */
    private fun onBackClicked(activity: FeedbackActivity?, view: View) {
        activity!!.finish()
    }

    private fun onServiceClicked(activity: FeedbackActivity?, view: View) {
        activity!!.showFeedbackDialog()
    }

    /**
     * Each call sets the content view and listeners again on the reused dialog, so the views and
     * their handlers are rebuilt before every show. The close icon, the cancel text and a touch
     * outside all dismiss it.
     */
    fun showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.CustomerServiceDialog)
        }
        feedbackDialog!!.setContentView(R.layout.dialog_customer_service)
        feedbackDialog!!.findViewById<View>(R.id.iv_close)
            .setOnClickListener { feedbackDialog!!.dismiss() }
        feedbackDialog!!.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener { feedbackDialog!!.dismiss() }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy_number).setOnClickListener { v -> onCopyNumberClicked(this, v) }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    /**
     * Puts the fixed number on the clipboard as plain text, then confirms with a short toast using
     * the application context.
     */
    private fun onCopyNumberClicked(activity: FeedbackActivity?, view: View) {
        val clipboard = activity!!.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * The phone check counts characters only, not digits. For example, a 10-character entry stops
     * here with the phone-number toast. The length is measured before trimming, while the value
     * sent later is trimmed.
     */
    private fun onSubmitClicked(activity: FeedbackActivity?, view: View) {
        val text = activity!!.findViewById<EditText>(R.id.et_phone).text.toString()
        if (text.length != 11) {
            ToastHelper.show("请输入正确的手机号码")
            return
        }
        val feedbackContent = activity.findViewById<EditText>(R.id.et_idea).text.toString()
        // Feedback text that is empty or only whitespace fails here. For example, "   " trims to
        // "" and shows the empty-content toast.
        if (TextUtils.isEmpty(feedbackContent.trim())
            || TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_phone).text.toString().trim())
            || activity.findViewById<EditText>(R.id.et_phone).text.toString().length != 11
        ) {
            ToastHelper.show("反馈内容或者联系人不能为空")
            return
        }
        // Content and contact are read again from the fields and trimmed. feedbackType comes from
        // the last radio change, or 1 if there was none.
        val feedback = FeedbackRequest()
        feedback.appSource = "chrl"
        feedback.appVersion = AppInfoHelper.getAppVersion()
        feedback.deviceId = TimeFormatter.getDeviceId()
        feedback.content = activity.findViewById<EditText>(R.id.et_idea).text.toString().trim()
        feedback.contactInformation = activity.findViewById<EditText>(R.id.et_phone).text.toString().trim()
        feedback.feedbackType = activity.feedbackType
        // No result is handled here; the reply comes back through feedbackLiveData, which
        // observeViewModel subscribes to.
        activity.viewModel.getFeedback(feedback)
    }

    /**
     * Shows whatever message arrives and closes the screen, whatever that message says.
     */
    private fun onSubmitResult(activity: FeedbackActivity?, message: String) {
        ToastHelper.show(message)
        activity!!.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * The view model is resolved through Koin rather than constructed directly.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel(
            FeedbackViewModel::class,
            null,
            null
        )
    }

    override fun observeViewModel() {
        // The activity is the lifecycle owner, so results are delivered only while it is active,
        // and observation ends when it is destroyed.
        viewModel.feedbackLiveData.observe(this) { s -> onSubmitResult(this, s) }
    }
}
