/*
 * Handles each channel list the view model emits. It hands the list to the adapter with 1-based
 * positions, rebuilds the header title, and, when a typed query found nothing outside an active
 * search, clears the selection, preview and EPG. The scroll-to-top flag is read and reset here,
 * then passed to the adapter's completion callback, so one emission uses it once. The title and
 * empty-search steps run inside invoke itself, while scrolling and auto-selection wait for that
 * callback.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import channellist.IndexedChannelItem
import channels.ChannelItem
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType

/** Observes the channel list: submits it, updates the title and the empty search state. */
internal class MobileTvChannelShowLiveSelectFragmentObserveViewModel1(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (List<ChannelItem>) -> Unit {
    override fun invoke(channels: List<ChannelItem>) {
        // Read the scroll-to-top flag before clearing it.
        val shouldScrollToTop = fragment.scrollToTopOnNextList
        fragment.scrollToTopOnNextList = false
        val channelAdapter = fragment.channelAdapter
        val onChannels = MobileTvChannelShowLiveSelectFragmentOnChannels1(fragment, shouldScrollToTop, channels)
        // Positions start at 1: the third channel becomes IndexedChannelItem(3, channel).
        channelAdapter.submit(channels.mapIndexed { index, channel -> IndexedChannelItem(index + 1, channel) }) {
            onChannels()
        }
        val titleView = fragment.titleView
        val sortLabel = MobileTvChannelShowLiveSelectFragmentOnChannels2(fragment)
        val route = fragment.route
        val baseTitle = route.title ?: fragment.getString(R.string.m_live_all_channels)
        // A missing sort value falls back to NUMBER.
        val sortType = fragment.viewModel.sortTypeLive.value ?: TvSortType.NUMBER
        // Example: "All channels" with 12 channels gives "All channels - Label (12)" when the
        // ordinal is 0 or 2, otherwise "All channels (12)".
        val ordinal = sortType.ordinal
        // Only the sort types with ordinal 0 and 2 show their label in the title.
        titleView.text =
            "$baseTitle${if (ordinal != 0 && ordinal != 2) "" else " - ${sortLabel(sortType)}"} (${channels.size})"
        val query = fragment.searchQuery
        val searchActive = fragment.viewModel.searchActive.value == true
        // All three conditions are needed; an empty list with no query, or during an active
        // search, leaves the current state alone.
        if (channels.isEmpty() && query.isNotEmpty() && !searchActive) {
            fragment.stopPreview()
            fragment.epgJob?.cancel()
            fragment.selectedItem = null
            fragment.previewText = null
            fragment.currentEpgChannelId = null
            val adapter = fragment.channelAdapter
            // The old row is redrawn after the position is cleared, so its highlight disappears.
            if (adapter.selectedPosition != null) {
                val previous = adapter.selectedPosition
                adapter.selectedPosition = null
                adapter.refreshItem(previous)
                adapter.refreshItem(null)
            }
            // The EPG is emptied first, then the info panel shows the nothing-found title and hint
            // with an empty subtitle.
            fragment.updateEpgList(emptyList())
            fragment.setProgramInfo(
                fragment.getString(R.string.m_live_search_nothing_found),
                "",
                fragment.getString(R.string.m_live_search_nothing_found_hint),
                null
            )
        }
    }
}
