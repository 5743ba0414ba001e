package com.common.utils

import android.provider.Settings
import com.core.base.App

/** Identifies this device. */
object TimeFormatter {
    /** The device's Android id, or "" when it has none. */
    fun getDeviceId(): String =
        Settings.Secure.getString(App.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
