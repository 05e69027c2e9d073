package tvcache

/**
 * One favourite TV channel: a row of the table tvChannelsFavourites.
 */
data class FavouriteChannelEntry(val channelId: Int) {
    companion object {
        /** Builds the entry from the channel's stream id (the channel id). */
        @JvmStatic
        fun ofStream(streamId: Int): FavouriteChannelEntry = FavouriteChannelEntry(streamId)
    }
}
