/*
 * Room's database is used through raw SQL and ContentValues instead of generated DAO code.
 * replaceAll writes the full list inside one transaction. getAll reads it back sorted by
 * orderNumber. oldestCachedAt reports the oldest stored cachedAt value. clear empties the table.
 * Column names are written as strings, so they must match the tv_channels_cache schema exactly.
 */
package channels

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import tvcache.TvChannelCacheEntity
import java.util.concurrent.Callable

/**
 * The persistent channel list (table tv_channels_cache), one row per channel.
 */
class ChannelsCacheDao(private val db: RoomDatabase) {

    /** Replaces the whole cached list in one transaction. */
    suspend fun replaceAll(channels: List<TvChannelCacheEntity>) {
        // The write transaction makes the delete and every insert commit together; if one throws,
        // the previous list stays intact.
        CoroutinesRoom.execute(db, true, Callable {
            val sqlDb = db.openHelper.writableDatabase
            // Deleting first drops channels absent from the new list; an empty list leaves the
            // table empty.
            sqlDb.execSQL("DELETE FROM `tv_channels_cache`")
            for (channel in channels) {
                val values = ContentValues()
                values.put("id", channel.id)
                values.put("orderNumber", channel.orderNumber)
                values.put("number", channel.number)
                values.put("title", channel.title)
                values.put("description", channel.description)
                values.put("logo", channel.logo)
                values.put("age", channel.age)
                values.put("adult", channel.adult)
                values.put("url", channel.url)
                values.put("genresJson", channel.genresJson)
                values.put("archiveMinTimeshift", channel.archiveMinTimeshift)
                values.put("archiveMaxTimeshift", channel.archiveMaxTimeshift)
                values.put("archiveUrl", channel.archiveUrl)
                values.put("favorite", channel.favorite)
                values.put("cachedAt", channel.cachedAt)
                // CONFLICT_REPLACE makes a row that clashes with one already written in this loop
                // overwrite it, so the later entry wins.
                sqlDb.insert("tv_channels_cache", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
        })
    }

    /** All cached channels in list order. */
    suspend fun getAll(): List<TvChannelCacheEntity> = CoroutinesRoom.execute(db, false, Callable {
        val result = ArrayList<TvChannelCacheEntity>()
        // getColumnIndexOrThrow throws if the table lacks a column, so a schema change must be
        // matched here and in replaceAll.
        db.query("SELECT * FROM `tv_channels_cache` ORDER BY `orderNumber`", emptyArray()).use { c ->
            while (c.moveToNext()) {
                // Values go to the entity constructor by position, so this order must follow its
                // parameter list.
                result.add(
                    TvChannelCacheEntity(
                        c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getInt(c.getColumnIndexOrThrow("orderNumber")),
                        c.getInt(c.getColumnIndexOrThrow("number")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.stringOrNull("description"),
                        c.stringOrNull("logo"),
                        c.stringOrNull("age"),
                        c.getInt(c.getColumnIndexOrThrow("adult")),
                        c.stringOrNull("url"),
                        c.stringOrNull("genresJson"),
                        c.longOrNull("archiveMinTimeshift"),
                        c.longOrNull("archiveMaxTimeshift"),
                        c.stringOrNull("archiveUrl"),
                        c.getInt(c.getColumnIndexOrThrow("favorite")),
                        c.getLong(c.getColumnIndexOrThrow("cachedAt"))
                    )
                )
            }
        }
        result
    })

    /** The oldest cachedAt of the stored rows, or null when the cache is empty. */
    suspend fun oldestCachedAt(): Long? = CoroutinesRoom.execute(db, false, Callable {
        // MIN over an empty table is NULL, so COUNT decides: rows stamped 1000 and 500 give 500,
        // while no rows give count 0 and null.
        db.query("SELECT MIN(`cachedAt`), COUNT(*) FROM `tv_channels_cache`", emptyArray()).use { c ->
            if (c.moveToFirst() && c.getInt(1) > 0) c.getLong(0) else null
        }
    })

    /**
     * Runs in a write transaction like replaceAll, so a concurrent replace sees either the old
     * rows or none.
     */
    suspend fun clear() {
        CoroutinesRoom.execute(db, true, Callable {
            db.openHelper.writableDatabase.execSQL("DELETE FROM `tv_channels_cache`")
        })
    }

    /**
     * Checking isNull first turns a NULL column into null rather than whatever the cursor's getter
     * makes of NULL.
     */
    private fun Cursor.stringOrNull(column: String): String? {
        val index = getColumnIndexOrThrow(column)
        return if (isNull(index)) null else getString(index)
    }

    /**
     * Without this, a NULL timeshift would come back as a number instead of null.
     */
    private fun Cursor.longOrNull(column: String): Long? {
        val index = getColumnIndexOrThrow(column)
        return if (isNull(index)) null else getLong(index)
    }
}
