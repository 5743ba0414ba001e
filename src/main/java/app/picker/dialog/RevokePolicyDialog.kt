/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. initViews
 * wires a sure view and a cancel view through ClickUtil and builds the warning text with
 * SpanUtils. Confirming calls the registered ActionListener and then dismisses, while cancelling
 * only dismisses. Outside code can set the listener only through setActionListener, because its
 * setter is private.
 */
package app.picker.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.xd.calendar.seas.R
import com.common.util.ClickUtil

class RevokePolicyDialog(context: Context) : BaseDialog(context) {

    var listener: ActionListener?=null
        private set

    fun setActionListener(onClickListen: ActionListener) {
        listener = onClickListen
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_revoke_policy
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8F
    }

    override fun initViews() {
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            onSureClick(findViewById(R.id.tv_sure))
        }
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            onCancelClick(findViewById(R.id.tv_cancel))
        }
        // The warning is appended in pieces so that the app_name string resource is inserted in
        // three places; create builds the spans and puts the text on tv_content.
        val spanBuilder = SpanUtils.with(findViewById<TextView>(R.id.tv_content))
        spanBuilder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        spanBuilder.append(context.getString(R.string.app_name))
        spanBuilder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        spanBuilder.append(context.getString(R.string.app_name))
        spanBuilder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        spanBuilder.append(context.getString(R.string.app_name))
        spanBuilder.append("的服务。确定撤销?")
        spanBuilder.create()
    }

    fun onSureClick(view: TextView?) {
        // With no listener set, confirming only closes the dialog.
        listener?.action()
        dismiss()
    }

    fun onCancelClick(view: TextView?) {
        dismiss()
    }

    interface ActionListener{
        fun action()
    }

}
