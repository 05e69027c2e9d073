/*
 * Fetches more catalog pages while focus is near the end of the list, merging them without
 * duplicate ids. It then commits the merged list and paging state if the request is still current.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

internal suspend fun NewUiAlterexViewModel.loadNearEndPages(initialItems: List<AlterexShowDTO_Num2>, initialPage: Int, page: Int, genre: String, catalogName: String, expectedVersion: Int) {
    var current = initialItems
    // seenIds.add returns false for an id already present, so shows repeated across pages are
    // dropped.
    val seenIds = HashSet<Int>(current.size * 2)
    for (show in current) seenIds.add(show.id)
    var nextPage = initialPage
    var finalTotal = 0
    var iterations = 0
    while (true) {
        val response = fetchPage(page, genre, nextPage)
        finalTotal = response.totalPages
        val candidates = response.shows.toShows(page)
            .filter { seenIds.add(it.id) }
        current = current + candidates
        nextPage++
        iterations++
        val focusBase = synchronized(this) {
            // A negative focusedIndex counts as focus on the last item.
            if (focusedIndex < 0) current.lastIndex else focusedIndex
        }
        val focus = focusBase.coerceIn(0, maxOf(0, current.lastIndex))
        // For example, 50 items with focus at 35 leave 14 remaining, which is at most 20, so the
        // loop fetches again if the other limits allow.
        val itemsRemaining = current.size - 1 - focus
        // Догружаем, пока фокус близко к концу списка, но не больше 3 страниц за раз
        val cont = itemsRemaining <= 20
            && nextPage <= finalTotal
            && current.size < 1000
            && iterations < 3
        if (!cont) break
    }
    val applied = synchronized(this) {
        // The flag is cleared before the version check, so it is reset whether or not the result
        // is applied.
        nearEndRunning = false
        if (requestVersion != expectedVersion) return@synchronized false
        items       = current
        currentPage = nextPage
        totalPages  = finalTotal
        true
    }
    if (!applied) return
    applyItems(catalogName, expectedVersion, current)
}
