/*
 * Logs that the genres for the current mode failed to load.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger

internal fun NewUiAlterexViewModel.reportEmptyGenres() {
    AppLogger.log("NewUiAlterex: жанры ${mode} не загрузились — полоса категорий пуста")
}
