/*
 * Records prefetched next programs in the view model, keyed by channel id.
 */
package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

internal class ProgramPrefetchCallback(
    private val viewModel: NewUiTvViewModel
) : (Int, TvShowDTO) -> Unit {
    override fun invoke(channelId: Int, nextProgram: TvShowDTO) {
        // A repeated channel id replaces its earlier program.
        viewModel.favouriteIds.value += (channelId to nextProgram)
    }
}
