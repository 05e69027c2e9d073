/*
 * Mirrors the channel list between the database's channel cache table and ChannelMemoryCache.
 * saveChannels hands the DAO's replaceAll the channels, all stamped with one save time.
 * loadChannelsFromCache reads them back into the memory cache, and hasValidCache judges age by the
 * oldest stamp. clearCache empties both stores. Genres are stored as a JSON array string and
 * archive info as three flat columns, so toEntity and toOrderedDto must stay in step.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import archive.ArchiveInfo
import cache.ChannelMemoryCache
import channel.model.ChannelData
import channel.model.ChannelGenre
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.db.BestIPTvDb
import logging.AppLogger
import org.json.JSONArray
import org.json.JSONObject
import tvcache.TvChannelCacheEntity

/**
 * Keeps the channel list of the login answer in Room (table tv_channels_cache), so a later start
 * can fill the memory cache without asking the server.
 */
class TvChannelCacheRepository(private val database: BestIPTvDb) {

    /** True when channels are stored and the oldest is younger than CACHE_TTL_MS. */
    suspend fun hasValidCache(): Boolean {
        // A null oldest time means no rows are stored, and then the cache counts as invalid.
        val cachedAt = database.getChannelsCacheDao().oldestCachedAt() ?: return false
        // Example: a save 23 h ago gives 82,800,000 ms, below the 86,400,000 ms TTL, so the result
        // is true. At exactly 24 h it is false.
        return System.currentTimeMillis() - cachedAt < CACHE_TTL_MS
    }

    /** Fills ChannelMemoryCache from Room; false when nothing is stored. */
    suspend fun loadChannelsFromCache(): Boolean {
        val rows = database.getChannelsCacheDao().getAll()
        if (rows.isEmpty()) return false
        // The memory cache gets all rows in one put, in the order getAll returns them.
        ChannelMemoryCache.put(rows.map { it.toOrderedDto() })
        AppLogger.log("TvChannelCacheRepository: loaded ${rows.size} channels from cache")
        return true
    }

    suspend fun saveChannels(channels: List<TvChannelsOrderedDto>) {
        val now = System.currentTimeMillis()
        // Every row gets the same now, so the oldest stamp equals this save's time.
        database.getChannelsCacheDao().replaceAll(channels.map { it.toEntity(now) })
        AppLogger.log("TvChannelCacheRepository: saved ${channels.size} channels")
    }

    suspend fun clearCache() {
        database.getChannelsCacheDao().clear()
        ChannelMemoryCache.clear()
    }

    private fun TvChannelsOrderedDto.toEntity(now: Long): TvChannelCacheEntity {
        val genres = JSONArray()
        entity.genres.orEmpty().forEach {
            // count is read back with optInt, so a missing count becomes 0. A missing id or title
            // makes the reader's getInt or getString throw.
            genres.put(JSONObject().put("id", it.id).put("title", it.title).put("count", it.count))
        }
        return TvChannelCacheEntity(
            entity.id, orderNumber, entity.number, entity.title, entity.description, entity.logo,
            entity.age, entity.adult, entity.url, genres.toString(),
            entity.archive?.minTimeshift, entity.archive?.maxTimeshift, entity.archive?.url,
            entity.favourite, now
        )
    }

    private fun TvChannelCacheEntity.toOrderedDto(): TvChannelsOrderedDto {
        val genres = genresJson?.let { json ->
            val array = JSONArray(json)
            (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                ChannelGenre(o.getInt("id"), o.getString("title"), o.optInt("count"))
            }
        }
        // An archive is rebuilt only when a URL was stored. Missing timeshift bounds fall back to
        // 0, and the first field is 1 for every restored archive.
        val archive = archiveUrl?.let { ArchiveInfo(1, archiveMinTimeshift ?: 0L, archiveMaxTimeshift ?: 0L, it) }
        return TvChannelsOrderedDto(
            orderNumber,
            ChannelData(id, number, title, description, logo, age, adult, url ?: "", genres, archive, favorite)
        )
    }

    companion object {
        /**
         * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val CACHE_TTL_MS = 24L * 60 * 60 * 1000
    }
}
