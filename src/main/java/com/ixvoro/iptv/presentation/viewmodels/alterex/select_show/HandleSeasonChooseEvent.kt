/*
 * Stores the chosen season and opens the episode dialog, rebuilding the navigation data with a
 * newly loaded episodes page and keeping the current show.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import kotlinx.coroutines.flow.update
import app.alterex.show.SeriesNavigateData

suspend fun AlterexShowSelectViewModel.handleSeasonChooseEvent(season: AlterexSeasonDTO) {
    uiState.update { uiState ->
        uiState.copy(
            isShowChooseEpisodeDialog = true,
            seriesNavigateData = uiState.seriesNavigateData?.let {
                // When seriesNavigateData is null it stays null and loadEpisodePage is not called.
                // StateFlow.update may run this lambda more than once if another update
                // interferes.
                SeriesNavigateData(
                    selectedSeason = season,
                    episodesPage = loadEpisodePage(),
                    show = it.show
                )
            }
        )
    }
}
