/*
 * Looks up the cached EPG entry for a channel id. It returns null when nothing is cached for that
 * id or when isNoDataEpg holds for the entry.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import tvstate.isNoDataEpg

class ProgramLookup(private val fragment: MobileNewUiTvFragment) : (Int) -> TvShowDTO? {
    override fun invoke(channelId: Int): TvShowDTO? {
        val epg = fragment.viewModel.programsCache.value[channelId] ?: return null
        return epg.takeIf { !isNoDataEpg(it) }
    }
}
