/*
 * Suspends collecting loading flags, handing each value to the fragment's onLoadingStateChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeLoading(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.loadingFlow.collect { isLoading ->
        fragment.onLoadingStateChanged(isLoading)

    }
}
