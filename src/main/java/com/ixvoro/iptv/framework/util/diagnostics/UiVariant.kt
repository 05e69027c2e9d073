package com.ixvoro.iptv.framework.util.diagnostics

import logging.AppLogger

/** The interface variant last shown ("new", "old", "mobile"), for the diagnostics reports. */
@Volatile
var currentUiVariant: String = "old"
    private set

fun markUiVariant(variant: String) {
    if (currentUiVariant == variant) return
    currentUiVariant = variant
    AppLogger.log("Diagnostics: вариант интерфейса — $variant")
}
