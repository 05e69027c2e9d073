package app.events

import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import event.DialogEvent

/** Events of the video library list (grid, paging, sort, search, favourites). */
sealed interface ShowGridEvent

/** Events of the series choice (season, episode) and of the navigation it leads to. */
sealed interface ShowUiEvent

sealed class GridNavigationEvent : ShowGridEvent {
    object InitialLoad : GridNavigationEvent()
    object DpadDown : GridNavigationEvent()
    object DpadUp : GridNavigationEvent()
    object OpenChooseEpisodeDialog : GridNavigationEvent()
    object CloseChooseEpisodeDialog : GridNavigationEvent()
    object ResetSelection : GridNavigationEvent()
    object OnLoadNextPage : GridNavigationEvent()
    object OnLoadPreviousPage : GridNavigationEvent()
    object SubmitNewList : GridNavigationEvent()
    /** An item was opened (player or details); blocks a second navigation until the list is shown again. */
    object PlayerOpened : GridNavigationEvent()
    /** The series player navigation was carried out. */
    object NavigationHandled : GridNavigationEvent()
}

data class GridScrollEvent(val index: Int) : ShowGridEvent
data class SearchQueryEvent(val query: String) : ShowGridEvent
data class ShowFavoriteFilterEvent(val value: GetAlterexShowDetailsResponse) : ShowGridEvent
data class SortChangeEvent(val sortBy: SortByType) : ShowGridEvent
data class ToggleFavoriteEvent(val id: String) : ShowGridEvent

object ShowRefreshEvent : ShowUiEvent
data class EpisodeChooseEvent(val episodeNumber: Int) : ShowUiEvent
/** The season chosen in the season dialog; the activity passes it on as a dialog event. */
data class SeasonChooseEvent(val season: AlterexSeasonDTO) : ShowUiEvent, DialogEvent
