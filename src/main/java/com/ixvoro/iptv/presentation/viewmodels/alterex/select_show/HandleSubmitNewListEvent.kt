/*
 * Restores the selection saved before a refresh, then after 300 ms marks the new list as submitted
 * and clears the saved index.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import logging.AppLogger
suspend fun AlterexShowSelectViewModel.handleSubmitNewListEvent() {
    AppLogger.logInternal("AlterexShowSelectViewModel: handleSubmitNewListEvent()", "/internal/message", "INTERNAL")
    uiState.update { state -> state.copy(selectedIndex = state.afterRefreshIndex) }
    // The pause keeps the two updates apart, so collectors see the restored index before
    // isNewListSubmitted becomes true.
    delay(300)
    uiState.update { state -> state.copy(isNewListSubmitted = true, afterRefreshIndex = 0) }
}
