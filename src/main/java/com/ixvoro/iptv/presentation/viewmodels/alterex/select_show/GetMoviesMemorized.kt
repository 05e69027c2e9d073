/*
 * Delegates loading movies to this view model's getMemorizedTimeMovies function.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

internal suspend fun AlterexShowSelectViewModel.getMoviesMemorized() {
    getMemorizedTimeMovies()
}
