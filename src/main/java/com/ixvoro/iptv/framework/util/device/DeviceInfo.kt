package com.ixvoro.iptv.framework.util.device

import android.content.Intent
import logging.AppLogger

/**
 * What kind of device the app runs on, as [DeviceProfile] decides it from the system
 * configuration (television UI mode, finger touchscreen, smallest width).
 */
object DeviceInfo {

    @JvmStatic
    fun deviceClass(): DeviceClass = DeviceProfile.deviceClass()

    @JvmStatic
    fun isTv(): Boolean = deviceClass() == DeviceClass.TV

    @JvmStatic
    fun isTablet(): Boolean = deviceClass() == DeviceClass.TABLET

    /** A phone or a tablet: a touch device without a TV UI mode. */
    @JvmStatic
    fun isMobile(): Boolean = deviceClass() != DeviceClass.TV

    val isMobile: Boolean
        @JvmName("isMobileDevice") get() = isMobile()

    /** Starts the app over from its launcher activity in a fresh task. */
    @JvmStatic
    fun restartApp() {
        val context = AppLogger.appContext ?: return
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        AppLogger.log("DeviceInfo: перезапуск приложения")
        context.startActivity(intent)
    }
}
