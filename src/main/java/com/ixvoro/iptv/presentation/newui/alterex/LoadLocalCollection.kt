/*
 * Builds a show list from locally stored history or favourites. It commits that list as one
 * unpaged collection unless a newer request has superseded it.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

internal suspend fun NewUiAlterexViewModel.loadLocalCollection(isHistory: Boolean, collectionId: String, expectedVersion: Int) {
    val rows = if (isHistory) alterexRepository.getHistory() else alterexRepository.getFavourites()
    // Each null field becomes 0, 0.0 or an empty string, so a row without an id maps to id 0. The
    // twelfth argument is always null.
    val shows = rows.map { row ->
        AlterexShowDTO_Num2(
            row.id ?: 0, row.title ?: "", row.date ?: 0,
            row.poster ?: "", row.duration ?: 0, row.year ?: 0,
            row.rating ?: 0.0, row.country ?: "", row.ageTag ?: "",
            row.isAdult ?: 0, row.authors ?: "", null, row.ratingMpa ?: "", "",
        )
    }
    val applied = synchronized(this) {
        if (requestVersion != expectedVersion) return@synchronized false
        items       = shows
        // Local rows arrive in one piece, so paging state is reset rather than advanced.
        currentPage = 1
        totalPages  = 0
        isLoading   = false
        true
    }
    if (!applied) return
    applyItems(collectionId, expectedVersion, shows)
}
