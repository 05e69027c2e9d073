/*
 * Serves TV channel lists, programme guides and favourites by combining an in-memory channel
 * cache, a favourites table in the local database and a remote EPG API. Channel lists are read
 * from ChannelMemoryCache and get their favourite flag refreshed from the database before they are
 * filtered by genre and sorted. Next and previous navigation reuses that same list. EPG calls
 * resolve a channel's EPG ID, fetch its programmes from TvApi and map them to TvShowDTO, and day
 * views and now/next info are derived from that list. Favourite changes are written to the
 * database first and then announced on a shared flow.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import settings.AuthTokenSource
import cache.ChannelMemoryCache
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.db.BestIPTvDb
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GenreListMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import tvcache.FavouriteChannelEntry
import kotlinx.coroutines.flow.MutableSharedFlow
import j4.AppLog
import tv.EpgPlayingInfo
import entity.TvChannelKey
import tv.TvApi
import tv.TvChannel
import tv.TvRepository

/**
 * TV Repository Implementation
 * Handles TV channel lists, EPG and favorites
 */
class TvRepositoryImpl(
    val database: BestIPTvDb,
    authTokenSource: AuthTokenSource,
    val tvApi: TvApi
) : TvRepository {

    // Internal flow to notify UI about favorite changes (for immediate reactivity)
    val favouriteChannelsFlow = MutableSharedFlow<Int>()
    /**
     * Same instance as favouriteChannelsFlow under a second name, so collecting either one sees
     * the same channel IDs. It is created with no replay or buffer, so an emit is lost when nobody
     * is collecting and otherwise suspends until each collector takes it.
     */
    val favouriteChangesFlow: MutableSharedFlow<Int> = favouriteChannelsFlow

    /**
     * Builds the channel list for a genre and sort mode in four steps: snapshot the cache, refresh
     * favourite flags from the database, filter by genre, then sort or pick favourites. An
     * exception at any step returns an empty list.
     */
    override suspend fun getSortedOrderedList(genreId: Int, sortType: TvSortType): List<TvChannelsOrderedDto> {
        return try {
            AppLog.d("🔄 TvRepository: getSortedOrderedList called - genreId: $genreId, sort: $sortType")
            
            // Get cached channels
            val cachedChannels = ChannelMemoryCache.channels.toList()
            AppLog.d("🔄 TvRepository: Cached channels count: ${cachedChannels.size}")
            
            // toList takes a snapshot, so later changes to the cache don't affect this call. An
            // empty cache ends the call here with an empty list.
            if (cachedChannels.isEmpty()) {
                AppLog.send("❌ TvRepository: No cached channels found", url = "/internal/message", method = "INTERNAL")
                return emptyList()
            }
            
            // ✅ Обновляем статус избранного из базы данных
            val favoriteIds = getFavouritesChannelIds()
            AppLog.d("🔍 TvRepository: Updating favorite status - ${favoriteIds.size} favorites in DB: $favoriteIds")

            // Only entries whose stored flag disagrees with the database are rebuilt. For example,
            // channel 5 stored with favourite=0 but listed in the favourites table becomes a copy
            // with favourite=1, while matching entries are reused as they are. The cache itself is
            // not written back.
            val updatedChannels = cachedChannels.map { channel ->
                val isFav = channel.entity.id in favoriteIds
                
                // Обновляем только если статус изменился
                if (isFav != (channel.entity.favourite == 1)) {
                    channel.copy(
                        entity = channel.entity.copy(
                            favourite = if (isFav) 1 else 0
                        )
                    ).also {
                        AppLog.d("🔄 TvRepository: Updated channel ${channel.entity.id} favorite: ${channel.entity.favourite == 1} → $isFav")
                    }
                } else {
                    channel
                }
            }
            
            // Логируем первые несколько каналов
            updatedChannels.take(3).forEachIndexed { index, channel ->
                AppLog.d("  Channel[$index]: id=${channel.entity.id}, title='${channel.entity.title}', favorite=${channel.entity.favourite == 1}")
            }
            
            AppLog.d("🔍 TvRepository: Adult filter: ${updatedChannels.size} → ${updatedChannels.size} channels (hideAdult=false)")
            
            // Filter by genre if not "All" (id=0)
            val filteredChannels = if (genreId == 0) {
                // Genre 0 means no genre filter. For any other ID a channel is kept only when its
                // genres list contains that ID, so a channel with null genres appears only under
                // 0.
                AppLog.d("🔄 TvRepository: Using all channels (genreId=$genreId)")
                updatedChannels
            } else {
                // Filter by genre
                val filtered = updatedChannels.filter { channel ->
                    channel.entity.genres?.any { it.id == genreId } == true
                }
                AppLog.d("🔄 TvRepository: Filtered by genre $genreId: ${filtered.size} channels")
                filtered
            }


            // Apply sorting
            val result = when (sortType) {
                // Favourites are taken from updatedChannels rather than filteredChannels, so the
                // genre filter is bypassed, and they keep cache order with no sort. If this lookup
                // throws, the genre-filtered list is returned unsorted instead.
                TvSortType.FAVOURITES -> {
                    AppLog.send("🔄 TvRepository: Filtering by FAVOURITES (unified across ALL categories)", url = "/internal/message", method = "INTERNAL")
                    
                    // For favorites, we show ALL favorite channels from ALL categories
                    // The genreId parameter doesn't restrict the result
                    try {
                        val favouriteIds = getFavouritesChannelIds()
                        AppLog.d("🔍 TvRepository: Got ${favouriteIds.size} favourite IDs from database: $favouriteIds")

                        val allFavorites = updatedChannels.filter { channel ->
                            val isFav = channel.entity.id in favouriteIds
                            if (isFav) {
                                AppLog.d("✅ TvRepository: Channel ${channel.entity.id} '${channel.entity.title}' is FAVOURITE (shown regardless of current genre $genreId)")
                            }
                            isFav
                        }
                        
                        AppLog.d("✅ TvRepository: Filtered ${allFavorites.size} favourite channels from ALL genres (current genre: $genreId ignored)")
                        allFavorites.forEach { channel ->
                            AppLog.d("  📺 Favourite: ${channel.entity.id} '${channel.entity.title}'")
                        }
                        allFavorites
                    } catch (e: Exception) {
                        AppLog.d("❌ TvRepository: Error filtering favourites: ${e.message}")
                        AppLog.d("❌ TvRepository: Stack trace: ${e.stackTraceToString()}")
                        filteredChannels
                    }
                }
                TvSortType.NUMBER -> {
                    AppLog.send("🔄 TvRepository: Sorting by NUMBER", url = "/internal/message", method = "INTERNAL")
                    // sortedBy is stable and ascending, so channels with equal numbers keep their
                    // cache order.
                    filteredChannels.sortedBy { it.entity.number }
                }
                TvSortType.NAME -> {
                    AppLog.send("🔄 TvRepository: Sorting by NAME", url = "/internal/message", method = "INTERNAL")
                    // Ascending by title with a stable sort, so equal titles keep their cache
                    // order.
                    filteredChannels.sortedBy { it.entity.title }
                }
            }
            
            AppLog.d("🔄 TvRepository: Final result: ${result.size} channels after ${sortType.label} filter")
            result
        } catch (e: Exception) {
            AppLog.e("❌ TvRepository: Error in getSortedOrderedList: ${e.message}")
            emptyList()
        }
    }

    /**
     * Fetches the full programme list for one channel from TvApi, marks every entry as
     * archive-capable and not live, and returns it ordered by start time. Any error gives an empty
     * list.
     */
    override suspend fun getAllTvShowsForChannel(index: Int): List<TvShowDTO> {
        return try {
            AppLog.d("🔍 TvRepository: getAllTvShowsForChannel($index) - loading archive EPG")

            // Get EPG channel ID from cached channel
            val channel = ChannelMemoryCache.get(index)
            // The EPG ID is what follows "EPG_ID:" in the description, e.g. "News | EPG_ID:123" →
            // "123". A missing channel, a null description or an empty result such as "EPG_ID:"
            // falls back to the index as the EPG ID.
            val epgChannelIdString = channel?.epgId ?: index.toString()

            AppLog.d("📅 TvRepository: Loading complete EPG for channel $index (epgId: $epgChannelIdString)")

            val response = tvApi.getEpgForChannel(epgChannelIdString)
            // Entries with the same title and start time collapse to the first occurrence; for
            // example, two 'News' entries that both start at 3600 leave one. A null description
            // becomes an empty string.
            val shows = response.epg_data.map { program ->
                TvShowDTO(
                    idCh = index.toString(),
                    start = program.time,
                    end = program.time_to,
                    title = program.name,
                    hasArc = true,
                    descr = program.descr ?: "",
                    isLive = false
                )
            }.distinctBy { "${it.title}_${it.start}" } // Remove duplicates

            AppLog.d("✅ TvRepository: Loaded ${shows.size} unique programs (removed duplicates)")

            // Sort by start time
            val sortedShows = shows.sortedBy { it.start }

            // Log first and last programs to verify time range
            if (sortedShows.isNotEmpty()) {
                val firstProgram = sortedShows.first()
                val lastProgram = sortedShows.last()
                // start is in epoch seconds, hence the multiplication by 1000 for Date. The
                // formatted dates are only logged.
                val formatter = java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault())
                val firstDate = formatter.format(java.util.Date(firstProgram.start * 1000))
                val lastDate = formatter.format(java.util.Date(lastProgram.start * 1000))

                AppLog.d("📊 TvRepository: Archive EPG range: $firstDate to $lastDate (${sortedShows.size} programs)")
                AppLog.d("🎯 TvRepository: First program: ${firstProgram.title} at ${firstProgram.start}")
                AppLog.d("🎯 TvRepository: Last program: ${lastProgram.title} at ${lastProgram.start}")
            }

            sortedShows

        } catch (e: Exception) {
            AppLog.e("❌ TvRepository: getAllTvShowsForChannel error - ${e.message}")
            emptyList()
        }
    }

    /**
     * Derives now/next info from the channel's programme list in the order the API returned it.
     * The current show is the first whose start..end range includes the current epoch second, with
     * both ends inclusive, and the next show is the first entry that starts after now. For
     * example, now=1000 with shows 900–1100 and 1100–1200 gives 900–1100 as current and 1100–1200
     * as next. An empty list or an exception yields null.
     */
    override suspend fun getEpgForPlayingChannel(channelId: Int): EpgPlayingInfo? {
        return try {
            AppLog.d("🔍 TvRepository: Loading EPG for channel $channelId")
            
            // Загружаем EPG только для конкретного канала
            val specificChannelTvShows = loadEpgForSpecificChannel(channelId)
            
            if (specificChannelTvShows.isNotEmpty()) {
                // Seconds, to match the programme start and end values.
                val currentNow = System.currentTimeMillis() / 1000
                
                val currentTvShow = specificChannelTvShows.find { 
                    currentNow >= it.start  && currentNow <= it.end 
                }
                  
                val nextTvShow = specificChannelTvShows.firstOrNull { 
                    it.start > currentNow 
                }
                
                AppLog.d("✅ TvRepository: EPG loaded - ${specificChannelTvShows.size} programs, current: '${currentTvShow?.title}', next: '${nextTvShow?.title}'")

                EpgPlayingInfo(
                    currentStart = currentTvShow?.start,
                    currentEnd = currentTvShow?.end,
                    epgShows = specificChannelTvShows,
                    currentPlaying = currentTvShow?.title,
                    nextPlaying = nextTvShow?.title
                )
            } else {
                AppLog.d("❌ TvRepository: No EPG data found for channel $channelId")

                null
            }
        } catch (e: Exception) {
            AppLog.e("❌ TvRepository: Error loading EPG - ${e.message}")

            null
        }
    }

    override suspend fun isCurrentChannelFavourite(channelId: Int): Boolean {
        // A channel counts as favourite when at least one row exists for its ID in the favourites
        // table.
        return database.getFavouritesDao().getFavouriteById(channelId).isNotEmpty()
    }

    /**
     * isFavourite is the state before the toggle: false inserts the entry and true deletes it. The
     * flow emit comes after the database write, so a collector that re-reads favourites sees the
     * new state. The final read-back is only logged.
     */
    override suspend fun toggleFavouriteChannel(channel: FavouriteChannelEntry, isFavourite: Boolean) {
        AppLog.d("💾 TvRepository: toggleFavouriteChannel called - channelId: ${channel.channelId}, currentlyFavorite: $isFavourite")
        
        if (!isFavourite) {
            database.getFavouritesDao().insert(channel)
            AppLog.d("✅ TvRepository: Added channel ${channel.channelId} to favourites")
        } else {
            database.getFavouritesDao().delete(channel)
            AppLog.d("❌ TvRepository: Removed channel ${channel.channelId} from favourites")
        }
        
        // Notify UI about this change for immediate reactivity
        favouriteChannelsFlow.emit(channel.channelId)
        
        // Check final state
        val finalFavoriteStatus = database.getFavouritesDao().getFavouriteById(channel.channelId).isNotEmpty()
        AppLog.d("🔍 TvRepository: New favourite status for channel ${channel.channelId}: $finalFavoriteStatus")
    }

    // Favourites CRUD
    override suspend fun getFavouritesChannelIds(): List<Int> {
        // Reads every favourites row and keeps only the channel IDs, in the order the DAO returns
        // them.
        return database.getFavouritesDao().getAllFavourites()
            .map { it.channelId }
    }

    /**
     * Counts genres across cached channels. Each genre ID becomes one entry, titled from its first
     * occurrence and counted by how many times it appears, and the entries are sorted by ID. For
     * example, channels tagged [1,2] and [2] give (1, count 1) and (2, count 2). An all-channels
     * entry with ID 0 and the total channel count is prepended, and both meta counts equal the
     * list size including that entry.
     */
    override suspend fun getGenres(): GetTVGenreListResponse {
        val channels = ChannelMemoryCache.channels
        val genres = channels.flatMap { it.entity.genres.orEmpty() }
            .groupBy { it.id }
            .map { (id, list) -> GenreDTO(id, list.first().title, list.size) }
            .sortedBy { it.id }
        val all = listOf(GenreDTO(0, "Все каналы", channels.size)) + genres
        return GetTVGenreListResponse(all, GenreListMetaDTO(all.size, all.size, System.currentTimeMillis() / 1000))
    }

    /**
     * Passes isFavourite through unchanged, so it means the current state and true removes the
     * favourite.
     */
    override suspend fun updateTvChannelFavourite(key: TvChannelKey, isFavourite: Boolean) =
        toggleFavouriteChannel(FavouriteChannelEntry(key.id), isFavourite)

    /**
     * Finds the channel after or before orderNumber in the list getSortedOrderedList builds,
     * wrapping at both ends. With 5 entries, step -1 from index 0 gives (0 - 1 + 5) % 5 = 4, and
     * step 1 from index 4 gives 0. Adding list.size keeps the index non-negative for step -1. An
     * orderNumber not in the list returns the first entry, and an empty list returns null.
     */
    private suspend fun neighbourByOrder(genreId: Int, orderNumber: Int, sortType: TvSortType, step: Int): TvChannelsOrderedDto? {
        val list = getSortedOrderedList(genreId, sortType)
        if (list.isEmpty()) return null
        val index = list.indexOfFirst { it.orderNumber == orderNumber }
        if (index < 0) return list.first()
        return list[(index + step + list.size) % list.size]
    }

    override suspend fun nextChannelByOrder(genreId: Int, orderNumber: Int, sortType: TvSortType): TvChannelsOrderedDto? =
        neighbourByOrder(genreId, orderNumber, sortType, 1)

    override suspend fun previousChannelByOrder(genreId: Int, orderNumber: Int, sortType: TvSortType): TvChannelsOrderedDto? =
        neighbourByOrder(genreId, orderNumber, sortType, -1)

    /**
     * Returns the first cached entry with that number, or null. Unlike getSortedOrderedList, its
     * favourite flag is left as stored in the cache.
     */
    override suspend fun switchToChannelNumber(channelNumber: Int): TvChannelsOrderedDto? =
        ChannelMemoryCache.channels.firstOrNull { it.entity.number == channelNumber }

    override suspend fun getTvChannel(channelId: Int): TvChannel? {
        // A missing cache entry gives null. An empty archive URL becomes null, adult is true only
        // when the flag is 1, and favourite status is read from the database on each call.
        val channel = ChannelMemoryCache.get(channelId) ?: return null
        return TvChannel(
            channel.id, channel.number, channel.title, channel.url, channel.archive?.url?.takeIf { it.isNotEmpty() },
            channel.adult == 1, isCurrentChannelFavourite(channel.id)
        )
    }

    /**
     * Keeps programmes whose start falls on the device-zone date dayOffset days from today, where
     * 0 is today, -1 yesterday and 1 tomorrow. Because it filters getAllTvShowsForChannel, the
     * full list is fetched on every call and the result stays sorted by start.
     */
    override suspend fun getDayEpg(channelId: Int, dayOffset: Int): List<TvShowDTO> {
        val zone = java.time.ZoneId.systemDefault()
        val day = java.time.LocalDate.now(zone).plusDays(dayOffset.toLong())
        return getAllTvShowsForChannel(channelId).filter {
            java.time.Instant.ofEpochSecond(it.start).atZone(zone).toLocalDate() == day
        }
    }

    /**
     * Load EPG data specifically for one channel
     */
    suspend fun loadEpgForSpecificChannel(channelId: Int): List<TvShowDTO> {
        return try {
            AppLog.d("🔍 TvRepository: loadEpgForSpecificChannel($channelId)")
            
            val channel = ChannelMemoryCache.get(channelId)
            // A channel missing from the cache, or one with a null description, returns an empty
            // list without calling the API. Otherwise epgId is used, or the channel ID as a string
            // when epgId is null.
            if (channel?.description == null) {
                AppLog.d("❌ TvRepository: Channel $channelId not found or no description")
                return emptyList()
            }
            
            AppLog.d("📋 TvRepository: Channel description: '${channel.description}'")
            
            val description = channel.description
            val epgChannelIdString = channel.epgId ?: channelId.toString()
            AppLog.d("🆔 TvRepository: Using EPG ID: '$epgChannelIdString'")

            val response = tvApi.getEpgForChannel(epgChannelIdString)

            // Unlike getAllTvShowsForChannel, these entries are neither deduplicated nor sorted,
            // and hasArc is true only when the channel has a non-empty epgId.
            val tvShows = response.epg_data.map { epgProgram ->
                TvShowDTO(
                    idCh = channelId.toString(),
                    start = epgProgram.time,
                    end = epgProgram.time_to,
                    title = epgProgram.name,
                    hasArc = channel.epgId?.isNotEmpty() == true,
                    descr = epgProgram.descr,
                    isLive = false
                )
            }
            
            AppLog.d("✅ TvRepository: Converted ${tvShows.size} EPG programs")
            tvShows
        } catch (e: Exception) {
            AppLog.e("❌ TvRepository: Error loading EPG - ${e.message}")
            emptyList()
        }
    }
}
