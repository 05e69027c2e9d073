package model

/**
 * One page of the video library list: the shows and the paging data the server (or the local
 * favourites/memorized lists) reported for it.
 */
data class ShowPage(
    @JvmField val shows: List<ShowListItem>? = null,
    @JvmField val pageMeta: PageMeta? = null
)
