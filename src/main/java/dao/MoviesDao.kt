/*
 * Stores favourite VOD items and saved playback positions in two tables, using raw SQL on Room's
 * coroutine executor. Writes run as transactions and replace a conflicting row rather than fail,
 * so saving again overwrites the whole entry. Reads build entries from cursors and turn SQL NULLs
 * into Kotlin nulls for the optional columns.
 */
package dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/** A favourite VOD item (table movies); payload is the item as JSON. */
data class MovieEntry(val id: Int, val title: String, val poster: String?, val payload: String?, val addedAt: Long)

/** The saved playback position of a VOD item (table shows); payload is the item as JSON. */
data class ShowProgressEntry(
    val id: Int,
    val title: String,
    val positionMs: Long,
    val season: Int?,
    val episode: Int?,
    val payload: String?,
    val updatedAt: Long,
)

/**
 * Local VOD data: favourite items (movies) and remembered playback positions (shows).
 */
class MoviesDao(private val db: RoomDatabase) {

    /**
     * A conflicting row is replaced, so re-adding an item also writes its new addedAt and moves it
     * up in getFavouriteMovies.
     */
    suspend fun insertMovie(entry: MovieEntry) {
        CoroutinesRoom.execute(db, true, Callable {
            val values = ContentValues()
            values.put("id", entry.id)
            values.put("title", entry.title)
            values.put("poster", entry.poster)
            values.put("payload", entry.payload)
            values.put("addedAt", entry.addedAt)
            db.openHelper.writableDatabase.insert("movies", SQLiteDatabase.CONFLICT_REPLACE, values)
        })
    }

    suspend fun deleteMovie(id: Int) {
        CoroutinesRoom.execute(db, true, Callable {
            db.openHelper.writableDatabase.execSQL("DELETE FROM `movies` WHERE `id` = ?", arrayOf<Any?>(id))
        })
    }

    /**
     * COUNT(*) always returns one row, so the count decides: any value above zero means the item
     * is a favourite.
     */
    suspend fun isMovieFavourite(id: Int): Boolean = CoroutinesRoom.execute(db, false, Callable {
        db.query("SELECT COUNT(*) FROM `movies` WHERE `id` = ?", arrayOf(id)).use { c ->
            c.moveToFirst() && c.getInt(0) > 0
        }
    })

    /** Favourite items, newest first. */
    suspend fun getFavouriteMovies(): List<MovieEntry> = CoroutinesRoom.execute(db, false, Callable {
        val result = ArrayList<MovieEntry>()
        db.query("SELECT `id`, `title`, `poster`, `payload`, `addedAt` FROM `movies` ORDER BY `addedAt` DESC", emptyArray()).use { c ->
            while (c.moveToNext()) {
                // Columns are read by position in the order of the SELECT list, so changing that
                // list means changing these indexes.
                result.add(
                    MovieEntry(
                        c.getInt(0), c.getString(1),
                        if (c.isNull(2)) null else c.getString(2),
                        if (c.isNull(3)) null else c.getString(3),
                        c.getLong(4)
                    )
                )
            }
        }
        // The list is built inside the callable, so the cursor is already closed when Room hands
        // back the result.
        result
    })

    /**
     * The whole row is replaced, so a null season or episode clears any earlier value;
     * ContentValues stores a null Int? as SQL NULL.
     */
    suspend fun saveProgress(entry: ShowProgressEntry) {
        CoroutinesRoom.execute(db, true, Callable {
            val values = ContentValues()
            values.put("id", entry.id)
            values.put("title", entry.title)
            values.put("positionMs", entry.positionMs)
            values.put("season", entry.season)
            values.put("episode", entry.episode)
            values.put("payload", entry.payload)
            values.put("updatedAt", entry.updatedAt)
            db.openHelper.writableDatabase.insert("shows", SQLiteDatabase.CONFLICT_REPLACE, values)
        })
    }

    /**
     * Null when no position was saved for this id.
     */
    suspend fun getProgress(id: Int): ShowProgressEntry? = CoroutinesRoom.execute(db, false, Callable {
        // firstOrNull covers an empty result; if several rows matched, only the first would be
        // returned.
        readProgress("SELECT * FROM `shows` WHERE `id` = ?", arrayOf(id)).firstOrNull()
    })

    /** Remembered items, the last watched first. */
    suspend fun getAllProgress(): List<ShowProgressEntry> = CoroutinesRoom.execute(db, false, Callable {
        readProgress("SELECT * FROM `shows` ORDER BY `updatedAt` DESC", emptyArray())
    })

    /**
     * Columns are looked up by name because callers select with *, so the table's column order
     * does not matter; the indexes of the nullable columns are fetched once before the loop.
     */
    private fun readProgress(sql: String, args: Array<Any?>): List<ShowProgressEntry> {
        val result = ArrayList<ShowProgressEntry>()
        db.query(sql, args).use { c ->
            val season = c.getColumnIndexOrThrow("season")
            val episode = c.getColumnIndexOrThrow("episode")
            val payload = c.getColumnIndexOrThrow("payload")
            while (c.moveToNext()) {
                result.add(
                    ShowProgressEntry(
                        c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getLong(c.getColumnIndexOrThrow("positionMs")),
                        if (c.isNull(season)) null else c.getInt(season),
                        if (c.isNull(episode)) null else c.getInt(episode),
                        if (c.isNull(payload)) null else c.getString(payload),
                        c.getLong(c.getColumnIndexOrThrow("updatedAt"))
                    )
                )
            }
        }
        return result
    }
}
