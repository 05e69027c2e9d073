/*
 * Clears search results by emptying the show page and setting selection and page count to zero.
 * The search path, by contrast, sets at least 1 page.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import g5.ShowPage
import kotlinx.coroutines.flow.update

suspend fun AlterexShowSelectViewModel.resetSearchResults() {
    uiState.update { state ->
        state.copy(
            selectedIndex = 0,
            pageCount = 0,
            movies = ShowPage()
        )
    }
}
