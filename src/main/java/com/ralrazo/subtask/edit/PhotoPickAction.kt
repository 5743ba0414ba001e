/*
 * Opens the photo picker for result with request code 100. It passes the number of photos already
 * held.
 */
package com.ralrazo.subtask.edit

import android.content.Intent
import com.ralrazo.subtask.PhotoPickerActivity

/**
 * @name PhotoPickAction
 */
class PhotoPickAction(private val dialog: ScheduleEditDialog) : () -> Unit {

    override fun invoke() {
        // 启动照片选择器活动
        val intent = Intent(dialog.hostContext, PhotoPickerActivity::class.java)
        // 检查有效的照片路径列表
        val photoCount = if (dialog.photoPaths != null && dialog.photoPaths!!.size > 0) {
            dialog.photoPaths!!.size
        } else {
            0
        }
        // 使用Intent传递参数
        intent.putExtra("isSelectorqNumber", photoCount)
        dialog.startActivityForResult(intent, 100)
    }
}
