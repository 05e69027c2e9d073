package entity

/** Identifies a TV channel by its id (as favourites store it). */
data class TvChannelKey(val id: Int)
