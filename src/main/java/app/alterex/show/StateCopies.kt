package app.alterex.show

import app.screen.ElviTorNavigation
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.data.enums.SortOrderType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import model.ShowEpisodePage
import model.ShowPage

/** Copy with named changes, for the view model's state updates. */
fun AlterexShowSelectViewModelState.copy(
    movies: ShowPage = this.movies,
    selectedPage: Int = this.selectedPage,
    selectedIndex: Int = this.selectedIndex,
    sortBy: SortByType = this.sortBy,
    sortOrder: SortOrderType = this.sortOrder,
    genreId: Int = this.genreId,
    genreTitle: String = this.genreTitle,
    pageCount: Int = this.pageCount,
    moviesPerPage: Int = this.moviesPerPage,
    isNewListSubmitted: Boolean = this.isNewListSubmitted,
    afterRefreshIndex: Int = this.afterRefreshIndex,
    isViewModelAlive: Boolean = this.isViewModelAlive,
    seriesNavigateData: SeriesNavigateData? = this.seriesNavigateData,
    navigateToAlterexElviTor: ElviTorNavigation? = this.navigateToAlterexElviTor,
    isShowChooseEpisodeDialog: Boolean = this.isShowChooseEpisodeDialog,
    isPlayerNavigated: Boolean = this.isPlayerNavigated,
): AlterexShowSelectViewModelState = AlterexShowSelectViewModelState(
    movies, selectedPage, selectedIndex, sortBy, sortOrder, genreId, genreTitle, pageCount,
    moviesPerPage, isNewListSubmitted, afterRefreshIndex, isViewModelAlive, seriesNavigateData,
    navigateToAlterexElviTor, isShowChooseEpisodeDialog, isPlayerNavigated
)

/** Copy with named changes. */
fun SeriesNavigateData.copy(
    seasonsData: AlterexSeasonDTO? = this.seasonsData,
    episodeData: ShowEpisodePage? = this.episodeData,
    show: GetAlterexShowDetailsResponse = this.show,
): SeriesNavigateData = SeriesNavigateData(seasonsData, episodeData, show)
