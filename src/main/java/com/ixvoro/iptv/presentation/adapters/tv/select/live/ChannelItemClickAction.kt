/*
 * Captures one channel item so that calling this with no arguments forwards that item to
 * onItemClick.
 */
package com.ixvoro.iptv.presentation.adapters.tv.select.live

import g5.TvChannelItem

internal class ChannelItemClickAction(
    private val item: TvChannelItem,
    private val onItemClick: (TvChannelItem) -> Unit
) : () -> Unit {
    override fun invoke() { onItemClick(item) }
}
