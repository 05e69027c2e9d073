package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.data.local_data.channels_data.ChannelRegistry
import kotlinx.coroutines.flow.collectLatest

//recalcula los géneros cada vez que cambian los canales
internal suspend fun loadGenres(viewModel: com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel) {
    // collectLatest cancels an unfinished refresh when a newer update arrives.
    ChannelRegistry.updates
        .collectLatest {
            refreshGenres(viewModel)
        }
}
