/*
 * Suspends collecting preview phases, passing each emitted phase to onPreviewPhaseChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observePreviewPhase(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.previewPhaseFlow.collect { phase ->
        fragment.onPreviewPhaseChanged(phase)
    }
}
