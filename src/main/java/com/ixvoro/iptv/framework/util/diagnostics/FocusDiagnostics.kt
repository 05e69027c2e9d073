package com.ixvoro.iptv.framework.util.diagnostics

import logging.AppLogger

/** Logs where the focus stands when a screen comes back, to trace screens left without focus. */
object FocusDiagnostics {
    @JvmStatic
    fun onScreenResumed(variant: String, hasFocus: Boolean, inTouchMode: Boolean, focusedView: Any?, note: String?) {
        AppLogger.log(
            "FocusDiagnostics: экран ($variant) возобновлён — фокус внутри=$hasFocus, touch mode=$inTouchMode" +
                (focusedView?.let { ", фокус на ${it.javaClass.simpleName}" } ?: "") + (note?.let { ", $it" } ?: "")
        )
    }
}
