/*
 * Resolves the active interface scale by picking a manual scale from settings or an automatic one,
 * then passing it with the smallest screen width to NewUiScaleResolver.scaleFor.
 */
package com.ixvoro.iptv.presentation.newui

import android.content.Context
import callbacks.ExitCallback
import settings.SettingsPrefs
import kotlin.jvm.internal.Lambda

internal class NewUiActiveScaleAutoRead(
    private val context: Context,
    private val autoScale: Boolean,
) : Lambda(0), ExitCallback {
    override fun invoke(): Any {
            val scale = if (!autoScale) {
                val stored = SettingsPrefs.getString(context, "newui_ui_scale")
                // An unset or unrecognized stored value falls back to DEFAULT (P100).
                NewUiInterfaceScale.values().firstOrNull { it.prefValue == stored } ?: NewUiInterfaceScale.DEFAULT
            } else {
                NewUiScaleResolver.automaticScale(context)
            }
            return NewUiScaleResolver.scaleFor(scale, context.applicationContext.resources.configuration.smallestScreenWidthDp)
        
    }
}
