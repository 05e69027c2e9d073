/*
 * Suspends collecting preview states from the view model, forwarding each to
 * onPreviewStateChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observePreviewState(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.previewStateFlow.collect { previewState ->
        fragment.onPreviewStateChanged(previewState)
    }
}
