/*
 * Exposes the elapsedRealtime clock since boot, in milliseconds, as a function with no arguments.
 */
package com.ixvoro.iptv.framework.util.player.timeshift

import android.os.SystemClock

internal object TimeshiftEntryCarryElapsedRealtime : () -> Long {
	override fun invoke(): Long = SystemClock.elapsedRealtime()
}
