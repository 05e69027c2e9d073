/*
 * Supplies milliseconds since boot, counting deep sleep and unaffected by wall-clock changes.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import android.os.SystemClock

internal object SwVideoStatsReporterDefaultClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
