package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger

internal suspend fun NewUiAlterexViewModel.loadGenres() {
    // A new source mode will not compile until it gets a branch here.
    val new = when (mode) {
        NewUiAlterexSource.ALTEREX    -> alterexRepository.getGenres().data
        NewUiAlterexSource.ALTEREX_ST -> startRepository.getGenres().data
    }
    genres.l(new)
    AppLogger.log("NewUiAlterex: жанры $mode — ${new.size}")
}
