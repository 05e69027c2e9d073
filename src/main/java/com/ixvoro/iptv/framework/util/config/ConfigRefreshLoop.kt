package com.ixvoro.iptv.framework.util.config

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Refreshes the config every 15 minutes while the scope is active. */
internal suspend fun CoroutineScope.runRefreshLoop(context: Context) {
    while (isActive) {
        // The delay runs before the first refresh, so nothing applies until 15 minutes after
        // start.
        delay(900_000L)
        ConfigRefreshManager.applyIfChanged(context)
    }
}
