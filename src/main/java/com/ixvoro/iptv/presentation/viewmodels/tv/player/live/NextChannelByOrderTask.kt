/*
 * Switches to the channel at a given position in the repository's sorted list for a category and
 * sort type, wrapping to the first entry past the end. The entry is turned into a TvChannel and
 * handed to paginate with an empty program list, and then dataState is flagged as buffering. An
 * empty list returns without changes, and any exception is logged and swallowed.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import j4.AppLog
import j4.TvChannel
import kotlinx.coroutines.flow.update
import logging.AppLogger
// Order-based channel navigation
internal suspend fun TvChannelShowLivePlayerViewModel.nextChannelByOrder(categoryId: Int, currentIndex: Int, sortType: TvSortType) {
        try {
            val repository = repository as TvRepositoryImpl
            val channels = repository.getSortedOrderedList(categoryId, sortType)

            AppLogger.info("🔄 CH+: Found ${channels.size} channels in sorted list")

            // Returning here leaves the player and state untouched.
            if (channels.isEmpty()) {
                AppLogger.event("❌ CH+: No channels found", "/internal/message", "INTERNAL")
                return
            }

            // currentIndex already points at the next channel; the actual current one is one before it
            val actualCurrentIndex = currentIndex - 1
            // Wrap around to the first channel
            val nextIndex = if (currentIndex >= channels.size) {
                // Example: with 10 channels, currentIndex 10 gives index 0, while currentIndex 3
                // gives index 3 and channel number 4. A negative index throws in the lookup below
                // and ends in the catch.
                0
            } else {
                currentIndex
            }

            val nextChannel = channels[nextIndex]

            AppLogger.info("🔄 CH+: currentIndex=$actualCurrentIndex, nextIndex=$nextIndex, nextChannel='${nextChannel.entity.name}'")

            // No EPG is fetched for the new channel here, so it starts out empty
            val programs: List<Nothing> = try {
                emptyList()
            } catch (e: Exception) {
                AppLogger.info("⚠️ CH+: Failed to load EPG: ${e.message}")
                emptyList()
            }

            // Missing fields fall back to index-based values: streamId becomes nextIndex and the
            // name becomes a numbered default. A content value that is not a String makes the cast
            // throw into the catch. Adult is true only when adultFlag is 1.
            val channel = TvChannel(
                streamId = nextChannel.entity.streamId ?: nextIndex,
                name = nextChannel.entity.name ?: "Канал ${nextIndex + 1}",
                description = nextChannel.entity.description ?: "",
                number = nextIndex + 1,
                archive = nextChannel.entity.extra?.content as String? ?: "",
                adult = nextChannel.entity.adultFlag == 1,
                isFavourite = repository.isCurrentChannelFavourite(nextChannel.entity.streamId ?: nextIndex)
            )

            paginate(channel.number, channel, programs)

            AppLogger.info("✅ CH+: Successfully switched to channel ${channel.description} '${channel.name}'")

            // Set only after paginate returns, so buffering is flagged for the new channel.
            dataState.update { it.copy(isPlayerBuffering = true) }

        } catch (e: Exception) {
            AppLog.logError("❌ CH+: Error: ", e.message)
        }
    }
