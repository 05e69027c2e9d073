package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

/** Очистка кеша в фоне; возвращает число освобождённых байт. */
internal class PortalRestartCacheCleaner(
    val appContext: Context,
) : suspend (CoroutineScope) -> Long {

    /**
     * Returns a byte count, not kilobytes; the caller divides by 1024 for logging.
     */
    override suspend fun invoke(p1: CoroutineScope): Long =
        AppLogger.freeMemory(appContext)
}
