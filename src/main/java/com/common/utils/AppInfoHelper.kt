package com.common.utils

import com.core.base.App

/** Facts about the installed app. */
object AppInfoHelper {
    /** The version name that the package declares, or "" when it declares none. */
    fun getAppVersion(): String =
        App.CONTEXT.packageManager.getPackageInfo(App.CONTEXT.packageName, 0).versionName ?: ""
}
