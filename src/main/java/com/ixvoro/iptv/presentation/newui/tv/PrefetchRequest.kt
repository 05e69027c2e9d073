/*
 * Waits its turn, then passes a cached show, copied with the position string as its id, to the
 * prefetcher's result callback; a null show is passed as null.
 */
package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

import scheduling.awaitTurn
import tvdata.CachedShow

/** Отдаёт закэшированную программу канала получателю результата. */
internal suspend fun requestCached(prefetcher: NewUiTvProgramPrefetcher, position: Int, cached: CachedShow) {
    awaitTurn()
    val pos = position
    prefetcher.onResult(pos, cached.show?.let { TvShowDTO.copyWithId(it, pos.toString()) })
}
