package com.ixvoro.iptv.framework.util.player.brokenstream

import android.os.SystemClock

// Default clock for the report gate; keeps counting while the device sleeps.
internal object DefaultNowMs : () -> Long {
    /**
     * Milliseconds since boot, including time spent in deep sleep.
     */
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
