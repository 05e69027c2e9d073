/*
 * Passes a details-loading failure unchanged to onError and does nothing else.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

internal suspend fun AlterexShowSelectViewModel.handleMovieLinkDetailsFailure(
    error: Throwable,
    onError: (Throwable) -> Unit
) {
    onError(error)
}
