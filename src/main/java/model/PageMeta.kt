package model

/** Paging data of one list page; currentPage and lastPage are 1-based. */
data class PageMeta(
    @JvmField val serverTime: Int?,
    @JvmField val currentPage: Int?,
    @JvmField val from: Int?,
    @JvmField val lastPage: Int?,
    @JvmField val links: List<PageLink>?,
    @JvmField val path: String?,
    @JvmField val perPage: Int?,
    @JvmField val to: Int?,
    @JvmField val moviesCount: Int?
)
