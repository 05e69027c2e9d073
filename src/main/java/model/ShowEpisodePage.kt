package model

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO

/** The episodes of the chosen season, as the episode dialog shows them. */
data class ShowEpisodePage(
    @JvmField val currentSeason: Int,
    @JvmField val episodesData: List<AlterexEpisodeDTO>
)
