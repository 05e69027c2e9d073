/*
 * Delegates loading favourite movies to this view model's getFavouritesMovies.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

internal suspend fun AlterexShowSelectViewModel.getMoviesFavourites() {
    getFavouritesMovies()
}
