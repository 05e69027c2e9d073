/*
 * Declares suspend reads and writes of favourite channel rows, where each entry is identified by
 * its channel id.
 */
package dao

import tvcache.FavouriteChannelEntry

/**
 * Favourite TV channels (table tvChannelsFavourites).
 */
interface FavouritesDao {
    suspend fun insert(entry: FavouriteChannelEntry)

    suspend fun delete(entry: FavouriteChannelEntry)

    suspend fun getFavouriteById(channelId: Int): List<FavouriteChannelEntry>

    suspend fun getAllFavourites(): List<FavouriteChannelEntry>
}
