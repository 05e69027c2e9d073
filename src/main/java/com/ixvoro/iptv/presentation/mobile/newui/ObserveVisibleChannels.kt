/*
 * Suspends collecting visible channel lists, handing each emission to the fragment's
 * onVisibleChannelsReceived.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeVisibleChannels(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.visibleChannelsFlow.collect { channels ->
        fragment.onVisibleChannelsReceived(channels)
    }
}
