/*
 * Reloads the show list for a search query. A null or empty query restarts the unfiltered list,
 * and any other text fetches matching shows and puts them in the UI state.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.extensions.safeLaunch
import g5.ShowPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update

suspend fun AlterexShowSelectViewModel.handleSearchQueryEvent(query: String?) {
    if (query.isNullOrEmpty()) {
        // This branch returns at once, and the list arrives later from a coroutine on
        // Dispatchers.IO.
        viewModelScope.safeLaunch(Dispatchers.IO) {
            getAllMoviesWithPageAndLimit(1, 100)
        }
    } else {
        val paginatedResponse = repository.paginate(query, 100, 1)
        val showPage: ShowPage = toShowPage(paginatedResponse)
        // Selection goes back to the first item. pageCount falls back to 1 when the page has no
        // meta.
        uiState.update { state -> 
            state.copy(movies = showPage, selectedIndex = 0, pageCount = showPage.meta?.totalPages ?: 1) 
        }
    }
}
