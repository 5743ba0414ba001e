/*
 * Parcelable file entry holding a path, name, time, format, optional path list and title, plus
 * flags for selection and check-box visibility.
 */
package com.ralrazo.subtask.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FileItem(var path:String?=null,
                 /**
                  * 是否已被选中
                  */
                  var isChoose:Boolean=false,
                 /**
                  * 是否显示check box
                  */
                  var isShowChoose:Boolean=true,var name:String?=null,
                  var time:String?=null,var format:String?=null,var paths:List<String>?=null,var title:String?=null) :Parcelable {

    /** The picker's name for isChoose. */
    val choose: Boolean get() = isChoose

    /**
     * Replaces the data-class default and prints all eight constructor fields under the label
     * shown.
     */
    override fun toString(): String =
        "BBSHUDPQ(path=" + path + ", isChoose=" + isChoose + ", isShowChoose=" + isShowChoose +
                ", name=" + name + ", time=" + time + ", format=" + format + ", paths=" + paths +
                ", title=" + title + ")"
}
