/*
 * Looks up a channel id in the view model's favourite-ids state, read as a map of id to TvShowDTO.
 * It returns the entry, or null when the entry is missing or FocusStep.isHidden reports it hidden.
 */
package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

internal class NewUiTvFragmentSetupAdapters3(private val fragment: NewUiTvFragment) : (Int) -> TvShowDTO? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Int): TvShowDTO? {
        val channelId = p1
        val favIds = fragment.viewModel.favouriteIdsFlow.state.value as Map<Int, TvShowDTO?>
        val cached = favIds[channelId]
        return if (cached == null || FocusStep.isHidden(cached)) null else cached
    }
}
