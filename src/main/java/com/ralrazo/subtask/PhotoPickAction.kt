/*
 * Opens the photo picker from the schedule editor and expects its result under request code 100.
 */
package com.ralrazo.subtask

import android.content.Intent

class PhotoPickAction(private val activity: EditScheduleActivity) : (() -> Unit) {
    override fun invoke() {

        // A null or empty photoList sends 0; otherwise the extra carries its size.
        activity.startActivityForResult(Intent(activity, PhotoPickerActivity::class.java)
                .putExtra("isSelectorqNumber", if (activity.photoList != null && activity.photoList!!.size > 0) activity.photoList!!.size else 0), 100)
    }
}
