package com.ixvoro.iptv.presentation.newui.alterex.details

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.presentation.activities.PlaybackRoute
import com.ixvoro.iptv.presentation.newui.alterex.SeasonEpisodesResult

/** What «Смотреть» leads to: the player, the season choice or the episode choice. */
sealed class PlayFlowResult {
    data class Playback(val route: PlaybackRoute) : PlayFlowResult()

    data class Seasons(val seasons: List<AlterexSeasonDTO>) : PlayFlowResult()

    data class Episodes(val result: SeasonEpisodesResult) : PlayFlowResult()
}
