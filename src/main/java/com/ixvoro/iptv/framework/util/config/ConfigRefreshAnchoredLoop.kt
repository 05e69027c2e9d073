package com.ixvoro.iptv.framework.util.config

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Refreshes the config every [anchorMillis], counted from the previous refresh. */
internal suspend fun CoroutineScope.runAnchoredRefreshLoop(anchorMillis: Long, context: Context) {
    while (isActive) {
        val deltaSinceLastCall = SystemClock.elapsedRealtime() - ConfigRefreshManager.lastAnchorMillis
        // An overdue interval clamps to zero; e.g. anchor 60_000 with 70_000 elapsed refreshes at
        // once.
        delay(maxOf(anchorMillis - deltaSinceLastCall, 0L))
        // The stamp is taken before applying, so the interval counts from each refresh's start.
        ConfigRefreshManager.lastAnchorMillis = SystemClock.elapsedRealtime()
        ConfigRefreshManager.applyIfChanged(context)
    }
}
