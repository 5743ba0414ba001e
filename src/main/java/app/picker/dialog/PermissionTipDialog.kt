/*
 * Explains why a permission is needed and lets the user confirm or back out. The constructor
 * stores the context and a permissionType code. initViews, which overrides BaseDialog, loads a
 * view container into fl_container, picks the explanation text from that code and wires the two
 * buttons. The quit button notifies the ConfirmListener before dismissing, while the cancel button
 * only dismisses. The overrides supply the layout, no enter or exit animators, and a dim amount of
 * 0.8.
 */
package app.picker.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.xd.calendar.seas.R
import app.ad.common.ViewContainerLoader

class PermissionTipDialog : BaseDialog {
    private var listener: ConfirmListener?=null

    private var permissionType = 1
    private var context: Context ?= null
    constructor(context : Context, permissionType: Int) : super(context) {
        this.context=context
        this.permissionType=permissionType
    }

    fun setConfirmListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The stored context is cast to Activity here, so a dialog built with a non-Activity
        // context throws a ClassCastException when its views are set up.
        ViewContainerLoader.loadContainer(
            context as Activity,
            findViewById<FrameLayout>(R.id.fl_container),
            1
        )
        // Codes 1 to 4 select the camera, storage, location and shorter location messages; any
        // other code leaves tv_content as the layout defines it.
        if(permissionType== 1){
            findViewById<TextView>(R.id.tv_content).text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        }else if(permissionType == 2){
            findViewById<TextView>(R.id.tv_content).text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        }else if(permissionType == 3){
            findViewById<TextView>(R.id.tv_content).text = "需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限"
        }else if(permissionType == 4){
            findViewById<TextView>(R.id.tv_content).text = "需要开启定位权限来获取位置信息"
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener { onQuitClick(it) }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { onCancelClick(it) }

    }
    public fun onQuitClick(v: View?) {
        if(listener!=null){
            listener!!.onConfirm()
        }
        dismiss()
    }
    public fun onCancelClick(v: View?) {
        dismiss()
    }

    override fun getLayoutId(): Int {
      return R.layout.dialog_permission_tip
    }

    override fun getEnterAnimator(): Nothing? {
       return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8F
    }


    interface ConfirmListener {
        fun onConfirm()
    }

}
