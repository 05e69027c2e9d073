/*
 * Saves a chosen interface scale to settings and logs its percentage; the class is passed around
 * as a plain function of the scale.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.scale

import android.content.Context
import com.ixvoro.iptv.presentation.newui.NewUiInterfaceScale
import settings.SettingsPrefs
import logging.AppLogger
internal class ApplyScaleAction(private val context: Context) : (NewUiInterfaceScale) -> Unit {
    override fun invoke(scale: NewUiInterfaceScale) {
        // The stored value is prefValue, not percent; percent goes only to the log line.
        SettingsPrefs.putString(context, "newui_ui_scale", scale.prefValue)
        AppLogger.o("InterfaceScaleDialog: масштаб интерфейса = ${scale.percent}% (старый UI)")
    }
}
