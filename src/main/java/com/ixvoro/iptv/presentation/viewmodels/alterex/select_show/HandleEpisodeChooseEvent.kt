/*
 * Turns a picked episode into an EpisodeChoice in the view model's UI state. It first looks up a
 * stream URL, then closes the episode dialog in one state update and stores the episode, mapped
 * into an AlterexShowDTO, together with the season and episode numbers.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO
import g5.ShowListItem
import kotlinx.coroutines.flow.update
import app.screen.EpisodeChoice

suspend fun AlterexShowSelectViewModel.handleEpisodeChooseEvent(
    episode: ShowListItem,
    seasonNum: Int,
    episodeNum: Int
) {
    // A null URL becomes an empty string, so the choice is still stored when no URL is found. The
    // lookup uses the episode id and seasonNum, not episodeNum.
    val streamUrl = getVodPlayUrl(episode.id.toString(), seasonNum) ?: ""
    uiState.update { state ->
        state.copy(
            isShowChooseEpisodeDialog = false,
            episodeChoice = EpisodeChoice(
                episode = AlterexShowDTO(
                    episode.id.toString(),
                    "HD",
                    episode.title,
                    episode.number.toString(),
                    episode.number,
                    episode.description,
                    episode.rating.toString(),
                    episode.cover,
                    episode.poster,
                    episode.year,
                    episode.genre,
                    episode.country,
                    episode.ageLimit,
                    episode.views.toString(),
                    episode.duration.toString(),
                    false,
                    null,
                    null
                ),
                streamUrl = streamUrl,
                seasonNum = seasonNum,
                episodeNum = episodeNum
            )
        )
    }
}
