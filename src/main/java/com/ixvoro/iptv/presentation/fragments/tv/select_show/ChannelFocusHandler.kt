/*
 * Reacts to a focus position from the channel list. While the fragment is restoring from
 * fullscreen, every position is only logged. The code -999 toggles the favourite flag of the view
 * model's selected channel. Any other position starts a preview, or shows the placeholder instead
 * for an adult channel.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import a1.MessageLogger
import logging.AppLogger
internal class ChannelFocusHandler(
    private val fragment: TvChannelShowLiveSelectFragment
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        if (fragment.isRestoringFromFullscreen) {
            MessageLogger.log(
                "🚫 Channel Focus: Blocked auto-focus on position ",
                position,
                " during fullscreen restoration"
            )
        } else if (position == -999) {
            // -999 is the adapter's request to toggle the favourite state of the current channel
            AppLogger.message(
                "🔄 Channel Focus: Special code -999 - toggling current channel favorite",
                "/internal/message",
                "INTERNAL"
            )
            try {
                // A null selected index falls back to 0, so the first channel is toggled when
                // nothing is selected yet.
                val index = fragment.viewModel.selectedIndex.value ?: 0
                val channels = fragment.viewModel.channels.value ?: emptyList()
                AppLogger.logger(
                    "🔄 Fragment: toggleCurrentChannelFavourite() called - index: $index, total channels: ${channels.size}"
                )
                // An out-of-range index, which includes every index on an empty list, is only
                // logged.
                if (index >= 0 && index < channels.size) {
                    val entity = channels[index].entity
                    val channelId = entity.id
                    // A channel without an id is skipped without a log line.
                    if (channelId != null) {
                        // This value is read only for the log; the toggle itself is left to
                        // toggleChannelFavourite.
                        val isFavourite = entity.favourite == 1
                        AppLogger.logger(
                            "🔄 Fragment: Channel '${entity.name}' (ID: $channelId) - current favorite: $isFavourite"
                        )
                        AppLogger.logger("🔄 Fragment: Calling ViewModel.toggleChannelFavourite($channelId)")
                        fragment.viewModel.toggleChannelFavourite(channelId)
                        AppLogger.message(
                            "✅ Fragment: Toggle favourite request sent to ViewModel",
                            "/internal/message",
                            "INTERNAL"
                        )
                    }
                } else {
                    AppLogger.logger("❌ Fragment: Invalid channel index $index (bounds: 0-${channels.size - 1})")
                }
            } catch (e: Exception) {
                AppLogger.logger("❌ Fragment: Error toggling channel favourite: ${e.message}")
                AppLogger.logger("❌ Fragment: Stack trace: " + e.stackTraceToString())
            }
        } else {
            val channels = fragment.viewModel.channels.value
            if (channels != null) {
                // getOrNull turns an out-of-range position into null, so focus reported past the
                // list's end does nothing.
                val channel = channels.getOrNull(position)
                if (channel != null) {
                    AppLogger.logger("🎯 Channel Focus: Channel '${channel.entity.name}' at position $position")
                    if (!TvChannelShowLiveSelectFragment.isAdultChannel(channel)) {
                        fragment.viewModel.startPreview(position)
                        AppLogger.message(
                            "✅ Channel Focus: Started preview for non-adult channel",
                            "/internal/message",
                            "INTERNAL"
                        )
                    } else {
                        // No preview starts for an adult channel; the placeholder is shown and
                        // selectedChannel is set instead.
                        fragment.showAdultPlaceholder(channel)
                        fragment.selectedChannel = channel
                        AppLogger.message(
                            "🔞 Channel Focus: Adult channel placeholder shown",
                            "/internal/message",
                            "INTERNAL"
                        )
                    }
                }
            }
        }
    }
}
