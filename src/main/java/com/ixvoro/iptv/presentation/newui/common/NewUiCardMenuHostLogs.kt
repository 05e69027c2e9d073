package com.ixvoro.iptv.presentation.newui.common

import logging.AppLogger

// Error handler for a failed favourite read; the menu is not opened in that case.
internal fun logFavouriteReadFailure() {
    // Only logs a warning; nothing is retried or shown to the user.
    AppLogger.warn("NewUiCardMenu: не удалось прочитать избранное — меню не открыто")
}
