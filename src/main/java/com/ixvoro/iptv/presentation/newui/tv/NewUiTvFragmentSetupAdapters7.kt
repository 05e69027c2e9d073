/*
 * Handles OK on a rows card. When clearSearch returns true, the press only clears the search.
 * Otherwise the channel and the saved focus index go to onRowsCardOk.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

internal class NewUiTvFragmentSetupAdapters7(private val fragment: NewUiTvFragment) : (ChannelItem, Int?) -> Unit {
    override fun invoke(p1: ChannelItem, p2: Int?) {
        val channel = p1
        val savedFocusedIndex = p2
        if (!fragment.clearSearch()) {
            fragment.onRowsCardOk(channel, savedFocusedIndex)
        }
    }
}
