/*
 * Supplies milliseconds since boot, a steady source for measuring intervals between frames or
 * events.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import android.os.SystemClock

internal object SwVideoSurfaceOutputClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
