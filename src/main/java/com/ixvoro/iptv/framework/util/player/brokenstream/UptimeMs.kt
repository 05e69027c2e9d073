package com.ixvoro.iptv.framework.util.player.brokenstream

import android.os.SystemClock

// Default clock for the watchdog; stops while the device sleeps.
internal object UptimeMs : () -> Long {
    /**
     * Milliseconds since boot, excluding deep sleep, so it cannot be compared with
     * elapsedRealtime.
     */
    override fun invoke(): Long = SystemClock.uptimeMillis()
}
