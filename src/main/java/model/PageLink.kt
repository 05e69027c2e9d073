package model

/** A page link of the list meta. */
data class PageLink(
    @JvmField val url: String?,
    @JvmField val label: String?,
    @JvmField val active: Boolean?
)
