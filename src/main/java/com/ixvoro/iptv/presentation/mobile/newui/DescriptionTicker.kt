/*
 * Refreshes the fragment's description every 30 seconds for as long as the given scope is active.
 * A tick acts only when the screen state is PreviewLoaded and the cached genre programs belong to
 * the fragment's pending genre; otherwise it is skipped. The delay comes before the check, so the
 * first update can happen no sooner than 30 seconds after run starts.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import tvstate.PreviewLoaded

class DescriptionTicker (private val fragment: MobileNewUiTvFragment) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(30_000)
            if (fragment.viewModel.screenState.value is PreviewLoaded) {
                val programs = fragment.viewModel.genrePrograms.value
                val genreId = fragment.pendingGenreId
                // Only use the programs that belong to the pending genre
                val nowPlaying = if (programs != null && genreId != null && programs.genreId == genreId) {
                    programs.programs
                } else {
                    null
                }
                if (nowPlaying != null) {
                    fragment.updateDescription(nowPlaying)
                }
            }
        }
    }
}
