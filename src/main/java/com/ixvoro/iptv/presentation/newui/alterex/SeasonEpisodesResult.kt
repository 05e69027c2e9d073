package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO

/** The episodes of one season of a series, for the episode choice. */
data class SeasonEpisodesResult(
    val season: Int,
    val episodes: List<AlterexEpisodeDTO>,
)
