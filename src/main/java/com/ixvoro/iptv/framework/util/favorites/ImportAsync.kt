package com.ixvoro.iptv.framework.util.favorites

import logging.AppLogger
/** Тело фонового импорта: однократный импорт избранного, ошибка только пишется в лог. */
internal suspend fun importAsync(importer: ServerFavoritesImporter, fav: List<Any?>) = try {
    importer.importOnce(fav)
} catch (t: Throwable) {
    // Failures are only logged, so callers never see the exception.
    AppLogger.warn("ServerFavoritesImporter: импорт не выполнен — ${t.message}")
}
