/*
 * Returns SystemClock.elapsedRealtime as a plain function, so callers read milliseconds since
 * boot.
 */
package com.ixvoro.iptv.framework.util.player.timeshift

import android.os.SystemClock

internal object StreamOffsetCacheElapsedRealtime : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
