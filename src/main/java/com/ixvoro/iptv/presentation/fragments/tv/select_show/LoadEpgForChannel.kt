/*
 * Loads one channel's program guide and hands today's programs to the fragment on the UI thread.
 * The repository is asked first. If it returns nothing, ids built from the channel name are tried
 * one by one against the EPG Retrofit API, stopping at the first that returns programs. Results go
 * through filterEpgForToday and ChannelListUpdateTask, while no data or an error goes to
 * FragmentStateTask. UI work is skipped once the fragment is no longer added.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import app.tvfocus.ChannelListUpdateTask
import app.tvfocus.FragmentStateTask
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.util.network.ApiClient
import logging.AppLogger

suspend fun loadEpgForChannel(
    channelOrdered: TvChannelsOrderedDto,
    fragment: TvChannelShowLiveSelectFragment
) {
    val channelEntity = channelOrdered.entity
    // A missing id becomes 0 and is still queried.
    val channelId = channelEntity.id ?: 0

    try {
        // Any other repository type throws here, and the outer catch handles it as a load error.
        val repository = fragment.viewModel.repository as TvRepositoryImpl
        val epgList = repository.getAllTvShowsForChannel2(channelId)

        AppLogger.log("📺 EPG: Loaded ${epgList.size} programs for channel ${channelEntity.name} (ID: $channelId)")

        if (epgList.isEmpty()) {
            val originalEpgId = channelEntity.name
            // For "Sport HD (+2)" this gives "Sport HD (+2)", "Sport (+2)", "Sport HD" and
            // "Sport". The +4 and +6 variants equal the original and are removed by distinct. A
            // null name gives an empty list.
            val epgIdVariations = listOf(
                originalEpgId,
                originalEpgId?.replace(" HD", ""),
                originalEpgId?.replace(" (+2)", ""),
                originalEpgId?.replace(" (+4)", ""),
                originalEpgId?.replace(" (+6)", ""),
                originalEpgId?.split(" ")?.first(),
            ).filterNotNull().distinct()

            AppLogger.log("🔍 EPG: No data for main epgId, trying alternatives: $epgIdVariations")

            for (tryEpgId in epgIdVariations) {
                try {
                    AppLogger.log("🔍 EPG: Trying alternative epgId: '$tryEpgId'")

                    // Only the id is sent; the other eight arguments are null.
                    val epgResponse = ApiClient._epgRetrofitAPI.getEpg(
                        tryEpgId, null, null, null, null, null, null, null, null
                    )

                    if (epgResponse.epg_data.isNotEmpty()) {
                        // Each program keeps the id that worked as its first field.
                        val epgList = epgResponse.epg_data.map { programme ->
                            TvShowDTO(
                                tryEpgId,
                                programme.time,
                                programme.time_to,
                                programme.name,
                                false,
                                programme.descr,
                                false
                            )
                        }

                        AppLogger.log("✅ EPG: Found ${epgList.size} programs using alternative epgId: '$tryEpgId'")

                        val todayEpg = fragment.filterEpgForToday(epgList)
                        // Checking isAdded keeps results away from a detached fragment. A null
                        // activity also skips the update.
                        if (fragment.isAdded) {
                            fragment.activity?.runOnUiThread(ChannelListUpdateTask(fragment, todayEpg, 0))
                        }
                        // Returning here stops the search at the first id that has data.
                        return
                    }
                } catch (e: Exception) {
                    AppLogger.log("🔍 EPG: Alternative epgId '$tryEpgId' failed: ${e.message}")
                    // A failing id only ends its own attempt, so the remaining variants are still
                    // tried.
                    continue
                }
            }

            AppLogger.log("❌ EPG: No EPG data found for channel '${channelEntity.name}' with any epgId")
            if (fragment.isAdded) {
                // Reached when every variant failed or came back empty.
                fragment.activity?.runOnUiThread(FragmentStateTask(fragment, 0))
            }
            return
        }

        // Repository data is filtered the same way, but passed on with a different flag value than
        // alternative-id data.
        val todayEpg = fragment.filterEpgForToday(epgList)
        AppLogger.log("📺 EPG: Filtered ${todayEpg.size} programs for today")
        if (fragment.isAdded) {
            fragment.activity?.runOnUiThread(ChannelListUpdateTask(fragment, todayEpg, 1))
        }
    } catch (e: Exception) {
        // Catches failures from the repository call, including the cast, and reports them to the
        // fragment.
        AppLogger.log("❌ EPG: Error loading full day EPG: ${e.message}")
        if (fragment.isAdded) {
            fragment.activity?.runOnUiThread(FragmentStateTask(fragment, 1))
        }
    }
}
