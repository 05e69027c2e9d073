/*
 * Stores one channel item, and each call with no arguments hands that same item to onItemClick.
 */
package com.ixvoro.iptv.presentation.adapters.tv.select.live

import g5.TvChannelItem

internal class ChannelRowClickAction(
    private val item: TvChannelItem,
    private val onItemClick: (TvChannelItem) -> Unit
) : () -> Unit {
    override fun invoke() { onItemClick(item) }
}
