package com.ixvoro.iptv.framework.util.logging

import android.os.SystemClock

/**
 * Supplies milliseconds since boot, including deep sleep, from SystemClock.
 */
private object ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
