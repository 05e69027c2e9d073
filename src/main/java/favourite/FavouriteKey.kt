package favourite

/** The key a favourite channel is stored under: the channel id and the kind of entry (0: a channel). */
data class FavouriteKey(val channelId: Int, val kind: Int)
