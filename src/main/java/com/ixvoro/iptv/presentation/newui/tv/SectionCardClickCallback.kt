/*
 * Forwards a card click to the section, adding the id of the view holder's current group, or null
 * when it has none.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import tvdata.ChannelSection

internal class SectionCardClickCallback(
    private val section: ChannelSection,
    private val viewHolder: NewUiTvRowsAdapter.SectionViewHolder,
) :
    Function1<ChannelItem, Unit> {
    override fun invoke(channel: ChannelItem) {
        section.onChannelClick(channel, viewHolder.group?.id)
    }
}
