/*
 * Fetches page 1 of a catalog and makes it the whole list, but only if no newer request started
 * meanwhile. It then hands the list to applyItems.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger

internal suspend fun NewUiAlterexViewModel.loadFirstPageFromNetwork(page: Int, genre: String, catalogName: String, expectedVersion: Int) {
    val response = fetchPage(page, genre, 1)
    val shows = response.shows.toShows(page)
    val applied = synchronized(this) {
        // If requestVersion changed while fetchPage ran, the result is stale, so nothing is
        // written, logged or applied.
        if (requestVersion != expectedVersion) return@synchronized false
        items = shows
        // Page 1 is now loaded, so the next page to fetch is 2.
        currentPage = 2
        totalPages = response.totalPages
        isLoading = false
        true
    }
    if (!applied) return
    AppLogger.log(
        "NewUiAlterex: каталог «$catalogName» — ${shows.size} карточек, страниц ${response.totalPages}",
    )
    applyItems(catalogName, expectedVersion, shows)
}
