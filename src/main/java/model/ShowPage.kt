package model

/** One page of a VOD catalogue: its items and the paging meta (null for an empty page). */
data class ShowPage(
    @JvmField val shows: List<ShowListItem>? = null,
    @JvmField val pageMeta: PageMeta? = null,
)

/** Paging meta of a catalogue page; moviesCount is the number of items of the whole list. */
data class PageMeta(
    @JvmField val serverTime: Int?,
    @JvmField val currentPage: Int?,
    @JvmField val from: Int?,
    @JvmField val lastPage: Int?,
    @JvmField val links: List<PageLink>?,
    @JvmField val path: String?,
    @JvmField val perPage: Int?,
    @JvmField val to: Int?,
    @JvmField val moviesCount: Int?,
)

data class PageLink(
    @JvmField val url: String?,
    @JvmField val label: String?,
    @JvmField val active: Boolean?,
)

/** The episodes of the chosen season of a series (season numbers shown from 1). */
data class ShowEpisodePage(
    @JvmField val currentSeason: Int,
    @JvmField val episodesData: List<com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO>,
)
