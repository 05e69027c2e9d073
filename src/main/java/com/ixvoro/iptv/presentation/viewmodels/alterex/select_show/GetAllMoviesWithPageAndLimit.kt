/*
 * Fetches one page of all shows, sorted by the sort field and order currently held in uiState. It
 * maps the response to a ShowPage and replaces the movie list. The selection is reset to the first
 * item.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import kotlinx.coroutines.flow.update

internal suspend fun AlterexShowSelectViewModel.getAllMoviesWithPageAndLimit(page: Int, limit: Int) {
    val response = repository.getAllShows(
        perPage = limit,
        page = page + 1,
        sortBy = uiState.value.sortBy.apiValue,
        sortByOrder = uiState.value.sortOrder.apiValue
    )
    val paged = response.mapToShowPage()
    uiState.update {
        it.copy(
            movies = paged.items,
            selectedMovieIndex = 0,
            selectedPage = paged.meta?.last_page ?: 1
        )
    }
}
