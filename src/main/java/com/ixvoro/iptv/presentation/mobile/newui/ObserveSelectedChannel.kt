/*
 * Suspends collecting selected-channel values, forwarding each emission to the fragment's
 * onSelectedChannelChanged.
 */
package com.ixvoro.iptv.presentation.mobile.newui

suspend fun observeSelectedChannel(fragment: MobileNewUiTvFragment) {
    fragment.viewModel.selectedChannelFlow.collect { selected ->
        fragment.onSelectedChannelChanged(selected)
    }
}
