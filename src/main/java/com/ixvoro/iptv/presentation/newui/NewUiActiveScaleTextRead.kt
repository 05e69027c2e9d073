/*
 * Reads the stored text scale key from settings and returns the matching NewUiTextScale.
 */
package com.ixvoro.iptv.presentation.newui

import android.content.Context
import callbacks.ExitCallback
import kotlin.jvm.internal.Lambda

internal class NewUiActiveScaleTextRead(
    private val context: Context,
) : Lambda(0), ExitCallback {
    override fun invoke(): Any {
            val stored = settings.SettingsPrefs.getString(context, "newui_text_scale")
            // A missing or unknown key falls back to NewUiTextScale.DEFAULT.
            return NewUiTextScale.values().firstOrNull { it.key == stored } ?: NewUiTextScale.DEFAULT
        
    }
}
