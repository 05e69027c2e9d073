/*
 * Callback for the adult password prompt shown before an archived EPG program plays. On
 * confirmation it unlocks adult content, stops and resets the view model, then opens the program
 * for this channel. A refusal does nothing.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

class EpgProgramOkCallback (
    private val fragment: MobileNewUiTvFragment,
    private val channel: ChannelItem,
    private val epgProgram: TvShowDTO,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (!confirmed) return

        fragment.authDataStore.unlockAdultContent()
        fragment.viewModel.stopAndReset()
        fragment.openArchiveProgram(channel, epgProgram)
    }
}
