/*
 * Applies a keep-on decision to the host activity's window: true adds FLAG_KEEP_SCREEN_ON and
 * false clears it.
 */
package com.ixvoro.iptv.presentation.mobile

import android.view.WindowManager
import kotlin.jvm.internal.Lambda

internal class KeepScreenOnFlagApplier(
    private val host: MobileWindowController,
) : Lambda<Unit>(1), (Boolean) -> Unit {
    /**
     * Repeating the same value is harmless, since adding or clearing a flag twice leaves the
     * window unchanged.
     */
    override fun invoke(value: Boolean) {
        if (value) {
            host.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            host.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
