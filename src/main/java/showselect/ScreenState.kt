package showselect

import app.alterex.show.MovieDescriptionUI
import app.alterex.show.ShowUI

/**
 * What the START catalogue screen shows: the grid rows, the selected film's details and poster,
 * the paging texts and the screen title. restoreSelection asks the screen to scroll to
 * selectedIndex (first show and return to the screen).
 */
data class ScreenState(
    @JvmField val movies: List<ShowUI>,
    @JvmField val selectedIndex: Int,
    @JvmField val details: MovieDescriptionUI?,
    @JvmField val posterUrl: String?,
    @JvmField val page: String,
    @JvmField val totalPages: String,
    @JvmField val moviesCount: String,
    @JvmField val title: String,
    @JvmField val isLoading: Boolean,
    @JvmField val isBusy: Boolean,
    @JvmField val restoreSelection: Boolean,
) {
    /** The paging line under the title, e.g. "2 / 5 (40)". */
    @JvmField
    val description: String = "$page / $totalPages ($moviesCount)"
}
