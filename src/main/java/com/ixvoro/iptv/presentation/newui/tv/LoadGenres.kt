package com.ixvoro.iptv.presentation.newui.tv

import cache.ChannelMemoryCache
import kotlinx.coroutines.flow.collectLatest

//recalcula los géneros cada vez que cambian los canales
internal suspend fun loadGenres(viewModel: com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel) {
    // collectLatest cancels an unfinished refresh when a newer update arrives.
    ChannelMemoryCache.updates
        .collectLatest {
            refreshGenres(viewModel)
        }
}
