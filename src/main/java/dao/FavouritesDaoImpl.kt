/*
 * Backs the favourite channel store with raw SQL run through Room's coroutine executor. Writes run
 * in a transaction and then prompt the invalidation tracker. Reads turn each row's first column
 * into an entry.
 */
package dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import tvcache.FavouriteChannelEntry
import java.util.concurrent.Callable

class FavouritesDaoImpl(private val db: RoomDatabase) : FavouritesDao {

    override suspend fun insert(entry: FavouriteChannelEntry) {
        // INSERT OR REPLACE means adding a channel that is already a favourite does not fail.
        CoroutinesRoom.execute(db, true, Callable {
            db.openHelper.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO `tvChannelsFavourites` (`channelId`) VALUES (?)",
                arrayOf<Any?>(entry.channelId)
            )
        })
        // Asks Room's invalidation tracker to check for table changes now, so anything observing
        // the favourites table learns of the write.
        db.invalidationTracker.refreshVersionsAsync()
    }

    override suspend fun delete(entry: FavouriteChannelEntry) {
        CoroutinesRoom.execute(db, true, Callable {
            db.openHelper.writableDatabase.execSQL(
                "DELETE FROM `tvChannelsFavourites` WHERE `channelId` = ?",
                arrayOf<Any?>(entry.channelId)
            )
        })
        db.invalidationTracker.refreshVersionsAsync()
    }

    override suspend fun getFavouriteById(channelId: Int): List<FavouriteChannelEntry> =
        CoroutinesRoom.execute(db, false, Callable {
            // An empty list means the channel is not a favourite; a non-empty one means it is.
            readEntries("SELECT `channelId` FROM `tvChannelsFavourites` WHERE `channelId` = ?", arrayOf(channelId))
        })

    override suspend fun getAllFavourites(): List<FavouriteChannelEntry> =
        CoroutinesRoom.execute(db, false, Callable {
            readEntries("SELECT `channelId` FROM `tvChannelsFavourites`", emptyArray())
        })

    private fun readEntries(sql: String, args: Array<Any?>): List<FavouriteChannelEntry> {
        val result = ArrayList<FavouriteChannelEntry>()
        db.query(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(FavouriteChannelEntry(cursor.getInt(0)))
            }
        }
        return result
    }
}
