/*
 * Suspends collecting the view model's genres, passing each emission to onGenresReceived.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeGenres(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.genresFlow.collect { genres ->
        fragment.onGenresReceived(genres)
    }
}
