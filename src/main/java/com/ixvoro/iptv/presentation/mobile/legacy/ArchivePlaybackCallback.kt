/*
 * Receives a Boolean result and, when it is true, restarts playback of the stored archive program
 * with refresh, but only if the fragment still has the same channel selected.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import archive.ArchiveProgram

import model.ChannelItem

internal class ArchivePlaybackCallback(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
    private val channel: ChannelItem,
    private val request: ArchiveProgram
) : (Any?) -> Any {
    override operator fun invoke(p1: Any?): Any {
        val isVerified = p1 as Boolean
        if (isVerified) {
            val selectedItem = this.fragment.selectedItem
            val selectedChanelId = selectedItem?.channel?.id
            val channelAlias = this.channel.channel.id
            // If the selection changed while the result was pending, nothing is played.
            if (selectedChanelId == channelAlias) {
                this.fragment.startArchivePlayback(request = this.request, isRefresh = true)
            }
        }
        return Unit
    }
}
