/*
 * Loads genres from the repository that matches the current mode, publishes them to genres and
 * logs how many arrived.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger

internal suspend fun NewUiAlterexViewModel.loadGenres() {
    val new = when (mode) {
        NewUiAlterexSource.VOD   -> alterexRepository.getGenres().data
        NewUiAlterexSource.START -> startRepository.getGenres().data
    }
    genres.value = new
    AppLogger.log("NewUiAlterex: жанры $mode — ${new.size}")
}
