package tvscreen

/** What the touch TV screen was opened with: the genre, a channel to select, the favourites sort. */
data class FragmentRoute(
    val genreId: Int,
    val genreName: String?,
    val selectedChannelId: Int?,
    val applyFavouritesSort: Boolean,
)
