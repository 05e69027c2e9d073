/*
 * Supplies SystemClock.elapsedRealtime milliseconds as a function: a monotonic clock that keeps
 * counting during sleep.
 */
package com.ixvoro.iptv.framework.util.player.timeshift

import android.os.SystemClock

internal object ServerClockElapsedRealtime : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
