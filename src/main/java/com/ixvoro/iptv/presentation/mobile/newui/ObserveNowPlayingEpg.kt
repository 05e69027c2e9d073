/*
 * Suspends collecting now-playing EPG values, passing each to the fragment's onNowPlayingChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeNowPlayingEpg(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.nowPlayingEpgFlow.collect { nowPlaying ->
        fragment.onNowPlayingChanged(nowPlaying)
    }
}
