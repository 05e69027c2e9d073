/*
 * Reacts to a new selected channel index. Unless a channel-list update is in progress, it rebuilds
 * the adapter list so that only that channel is marked selected. In either case it records the
 * channel on the fragment, shows its description and starts loading its EPG, cancelling any
 * earlier load.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import logging.AppLogger
import x.ChannelSelectionRunnable

class TvChannelShowLiveSelectFragmentSetupListeners13(private val fragment: TvChannelShowLiveSelectFragment) :
    (Int) -> Unit {
    override fun invoke(selectedIndex: Int) {
        AppLogger.log("🔄 Fragment: selectedChannelIndex changed to $selectedIndex, isUpdatingChannelList=${fragment.isUpdatingChannelList}")
        // Skip programmatic index updates during channel list changes
        if (!fragment.isUpdatingChannelList) {
            // With no channel list in the view model, the count is 0, so no index passes and the
            // adapter is left alone.
            val channelCount = fragment.getViewModel().channels.value?.size ?: 0
            if (selectedIndex >= 0 && selectedIndex < channelCount) {
                val adapter = fragment.channelsAdapter
                AppLogger.log("🎨 Channel Adapter: setSelectedIndex($selectedIndex) called, currentList.size=${adapter.currentList.size}")
                val currentList = adapter.currentList
                if (currentList.isEmpty()) {
                    AppLogger.log("⚠️ Channel Adapter: Empty channel list, cannot set selection", "/internal/message", "INTERNAL")
                } else if (selectedIndex >= 0 && selectedIndex < currentList.size) {
                    // Rebuild the list with only the chosen channel marked as selected
                    val updatedList = currentList.mapIndexed { index, channel ->
                        channel.copy(isSelected = index == selectedIndex)
                    }
                    AppLogger.log("🔄 Channel Adapter: Updating selection - index $selectedIndex in list of ${updatedList.size}")
                    // Two bounds checks are needed because the view model's list and the adapter's
                    // currentList may differ in size. submitList runs ChannelSelectionRunnable as
                    // its commit callback, after the rebuilt list has been applied.
                    adapter.submitList(updatedList, ChannelSelectionRunnable(selectedIndex, adapter))
                } else {
                    AppLogger.log("⚠️ Channel Adapter: Index $selectedIndex out of bounds [0, ${currentList.size}), skipping")
                }
                AppLogger.log("✅ Fragment: setSelectedIndex called for navigation", "/internal/message", "INTERNAL")
            }
        } else {
            AppLogger.log("⚠️ Fragment: Skipping setSelectedIndex - channel list is being updated", "/internal/message", "INTERNAL")
        }

        // This part runs even while the list is being updated, so selectedChannel and the EPG
        // still follow the index. getOrNull turns an out-of-range index into a no-op.
        if (selectedIndex >= 0) {
            fragment.getViewModel().channels.value?.getOrNull(selectedIndex)?.let { similarShows ->
                fragment.selectedChannel = similarShows

                // Show the channel's own description, or its name when there is none
                val epgId = similarShows.entity.epgId
                // An epgId that contains EPG_ID is not shown as text. For example, an id
                // "EPG_ID_5" falls back to "Канал: " plus the channel name.
                val channelDescription = if (epgId != null && epgId.isNotEmpty() && !epgId.contains("EPG_ID")) {
                    epgId
                } else {
                    "Канал: ${similarShows.entity.name}"
                }
                fragment.programDescriptionTextView.text = channelDescription
                AppLogger.log("🚀 LOREM IPSUM FIX: Updated channel description: '$channelDescription'")

                // Cargar y mostrar programas TV
                fragment.epgRequest?.cancel()
                // The previous job is cancelled first, so an older channel's load is stopped
                // before the new one starts. The new job runs in the view lifecycle scope and is
                // cancelled when the view is destroyed.
                fragment.epgRequest = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Loads the full day's EPG, or shows an empty list when the channel has no EPG id
                    fragment.loadEpgForChannel(similarShows)
                }
            }
        }
    }
}
