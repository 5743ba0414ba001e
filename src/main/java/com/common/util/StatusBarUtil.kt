package com.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Lays screens out under a transparent status bar. */
object StatusBarUtil {
    /** Pads [topBar] down by the status bar's height, so it starts below the bar. */
    fun initTopBar(activity: Activity, topBar: View) = ImmersionBar.setTitleBar(activity, topBar)

    /** Dark status bar text and icons when [dark], light ones otherwise. */
    fun setStatus(activity: Activity, dark: Boolean) =
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
}
