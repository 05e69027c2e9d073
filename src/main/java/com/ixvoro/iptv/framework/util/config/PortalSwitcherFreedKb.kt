package com.ixvoro.iptv.framework.util.config

import logging.AppLogger

/** Returns the number of kilobytes freed. */
fun PortalSwitcher.freedKb(): Long {
    val beforeKb = AppLogger.freeMemoryKb(context)
    AppLogger.clearFileCache(context)
    return AppLogger.freeMemoryKb(context) - beforeKb
}
