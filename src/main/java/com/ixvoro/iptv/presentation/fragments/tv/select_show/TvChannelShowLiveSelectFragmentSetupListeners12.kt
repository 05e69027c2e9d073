/*
 * Receives a new channel list and passes it to the channel adapter. It then rewrites the category
 * header with a sort suffix and the channel count, and posts a follow-up task on the channel
 * RecyclerView.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import app.tvfocus.FragmentStateTask
import com.ixvoro.iptv.framework.data.enums.TvSortType
import channel.model.TvChannelsOrderedDto
import logging.AppLogger
class TvChannelShowLiveSelectFragmentSetupListeners12(private val fragment: TvChannelShowLiveSelectFragment) :
    (List<TvChannelsOrderedDto>) -> Unit {
    override fun invoke(similarShows: List<TvChannelsOrderedDto>) {
        AppLogger.log("🔄 Fragment: Channels updated - ${similarShows.size} channels received")
        // Mark that channel list is being updated to prevent programmatic index changes
        fragment.isUpdatingChannelList = true

        // The flag is raised before the adapter changes, so the selected-index callback skips its
        // adapter update while this list is being applied.
        fragment.channelsAdapter.updateChannels(similarShows)

        // Actualizar título de categoría
        val categoryTitle = fragment.arguments?.getString("EXTRA_TV_GENRE_TITLE") ?: "Все каналы"
        // A null sort type is treated as NUMBER, which gives no suffix.
        val sortTypeSuffix = when (fragment.getViewModel().sortType.value ?: TvSortType.NUMBER) {
            TvSortType.NUMBER -> ""
            TvSortType.FAVORITE -> " - Избранное"
            TvSortType.ALPHABET -> " - По названию"
            else -> ""
        }
        // For example, no genre argument, ALPHABET sort and 40 channels give "Все каналы - По
        // названию (40)".
        fragment.categoryTitleTextView.text = "$categoryTitle$sortTypeSuffix (${similarShows.size})"
        AppLogger.log("✅ Category updated: $categoryTitle$sortTypeSuffix (${similarShows.size} channels)")

        // Posting defers FragmentStateTask until after this callback returns, so it runs later on
        // the UI thread.
        fragment.channelsRecyclerView.post(FragmentStateTask(fragment, 4))
    }
}
