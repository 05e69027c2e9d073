package showselect

/** Events of the START catalogue screen, handled by StartAlterexShowSelectViewModel.onEvent. */
sealed interface ScreenEvent

/** The screen is shown: the first page loads, or the kept list and selection come back. */
object EnterScreen : ScreenEvent

/** The screen is left for the details or the player: the selection is restored on return. */
object LeaveScreen : ScreenEvent

object LoadNextPage : ScreenEvent

object LoadPreviousPage : ScreenEvent

data class SelectMovie(val index: Int) : ScreenEvent

object ShowLoading : ScreenEvent

object HideLoading : ScreenEvent

data class SearchQuery(val value: String) : ScreenEvent
