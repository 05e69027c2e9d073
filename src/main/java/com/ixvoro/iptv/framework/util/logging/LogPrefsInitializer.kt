package com.ixvoro.iptv.framework.util.logging

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the private "structured_log_prefs" SharedPreferences from the owner's context; Android
 * reuses one instance per file name in a process.
 */
private class LogPrefsInitializer(
    private val owner: StructuredLogger,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return owner.context.getSharedPreferences("structured_log_prefs", Context.MODE_PRIVATE)
    }
}
