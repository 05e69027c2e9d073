package livetv

/** The genre a live channel screen was opened with: its id and title (null for "all"). */
data class ChannelRoute(val genreId: Int, val title: String?)
