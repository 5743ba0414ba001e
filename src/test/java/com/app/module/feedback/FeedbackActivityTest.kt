/*
 * Drives the feedback screen the way a user reaches it, from the settings screen, and checks what
 * each submission leaves behind. The private submit helper starts at SettingsActivity, follows the
 * intent it fires into a real FeedbackActivity, fills the form and polls until the screen finishes
 * or two seconds pass. The tests read results from the latest toast and from the "feedback_list"
 * entry in SettingsStore, which accepted submissions append to. The revoke test clears that same
 * entry, and the copy test reads the system clipboard.
 */
package com.app.module.feedback

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.common.util.SettingsStore
import com.xd.calendar.seas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /** Opens feedback from the settings screen and sends [content] with [phone]. */
    private fun submit(content: String, phone: String): FeedbackActivity {
        // Going through settings proves the feedback row launches FeedbackActivity, and building
        // the activity from that same intent carries along any extras settings put on it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_feedback).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, opened).setup().get()
        activity.findViewById<EditText>(R.id.et_idea).setText(content)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        // The third test finds this choice stored as "feedbackType":3.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // The repository answers from the IO dispatcher; its answer comes back on the main looper.
        repeat(200) {
            if (activity.isFinishing) return activity
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun revokingConsentClearsTheStoreAndLeaves() {
        // Seeding "[]" makes the clearing visible: after confirming, the value reads "" rather
        // than the seeded array.
        SettingsStore.setString("feedback_list", "[]")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_revoke_policy).performClick()
        // Draining the main looper lets any posted work run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("", SettingsStore.getString("feedback_list"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun feedbackFromSettingsIsCheckedThenStoredAndAnsweredFromTheStore() {
        // Content of only spaces counts as empty, so the form is refused even with a valid phone
        // number.
        assertFalse(submit("  ", "13800138000").isFinishing)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // The seven-digit 1390013 is refused, while the eleven-digit numbers below are accepted.
        assertFalse(submit("日历很好用", "1390013").isFinishing)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Neither refused attempt wrote anything to the store.
        assertEquals("", SettingsStore.getString("feedback_list"))

        assertTrue(submit("希望能加上节气提醒", "13800138000").isFinishing)
        // The number in the toast follows the stored list: the next accepted submission reports 2.
        assertEquals("感谢您的反馈，这是您提交的第1条反馈", ShadowToast.getTextOfLatestToast())
        val stored = SettingsStore.getString("feedback_list")
        assertTrue(stored, stored.contains("\"content\":\"希望能加上节气提醒\"") && stored.contains("\"contactInformation\":\"13800138000\"") && stored.contains("\"feedbackType\":3"))

        assertTrue(submit("日历很好用", "13900139000").isFinishing)
        assertEquals("感谢您的反馈，这是您提交的第2条反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customerServiceNumberIsCopied() {
        // Built without the settings intent, the screen still offers the customer-service dialog.
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy_number).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
