package com.ixvoro.iptv.framework.util.device

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import logging.AppLogger

/**
 * What kind of device the app runs on, read from the system configuration: a television UI mode
 * is a TV, otherwise a smallest width of 600 dp or more is a tablet, anything else a phone.
 */
object DeviceInfo {

    @JvmStatic
    fun deviceClass(): DeviceClass {
        val config: Configuration = Resources.getSystem().configuration
        return when {
            config.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceClass.TV
            config.smallestScreenWidthDp >= 600 -> DeviceClass.TABLET
            else -> DeviceClass.PHONE
        }
    }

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
