package com.ixvoro.iptv.framework.util.config

import logging.AppLogger

/** Returns the number of kilobytes freed. */
fun PortalSwitcher.freedKb(): Long {
    val beforeKb = AppLogger.freeMemoryKb(context)
    return beforeKb
}
