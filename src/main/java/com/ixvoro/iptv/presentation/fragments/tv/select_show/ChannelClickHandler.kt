/*
 * Decides what a tap on a channel row does. It maps the row's order number to a channel in the
 * view model's list, then either opens that channel fullscreen through the fragment or starts a
 * preview. Adult channels always go straight to fullscreen. For other channels, a second tap on
 * the same channel within 800 ms opens fullscreen, and so does a tap on the channel at the view
 * model's selected index; any other tap starts a preview. The fragment's savedTimestamp and
 * pendingChannel carry the last tap from one call to the next.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import channel.model.TvChannelToSelectDto
import channel.model.TvChannelsOrderedDto
import j4.AppLog
import logging.AppLogger
internal class ChannelClickHandler(
    private val fragment: TvChannelShowLiveSelectFragment
) : (TvChannelToSelectDto) -> Unit {

    override fun invoke(channelDTO: TvChannelToSelectDto) {

        // A null list becomes empty, so every tap is then dropped by the range check below.
        val channels = fragment.viewModel.channels.value ?: emptyList()

        // Convert 1-based orderNum to 0-based index
        val position = channelDTO.orderNum.toIntOrNull()?.minus(1) ?: 0
        // An orderNum of "5" gives index 4. A non-numeric value falls back to 0. An orderNum of
        // "0" gives -1, which returns here without doing anything.
        if (position < 0 || position >= channels.size) return

        val channel = channels[position]
        val currentTime = System.currentTimeMillis()


        AppLogger.logger("🎯 Channel clicked - '${channel.entity.name}'")

        // Special handling for adult channels - ONLY fullscreen on click
        if (TvChannelShowLiveSelectFragment.isAdultChannel(channel)) {
            AppLogger.message(
                "🔞 ADULT CHANNEL: Single click opens fullscreen directly",
                "/internal/message",
                "INTERNAL"
            )
            // This returns before savedTimestamp and pendingChannel are written, so an adult tap
            // never counts as the first half of a double tap.
            fragment.onChannelSelected(channel)
            return // Exit early for adult channels
        }

        val timeDiff = currentTime - fragment.savedTimestamp
        val isSameChannel = fragment.pendingChannel?.entity?.id == channel.entity.id
        // Worked case: tapping A at 10000 ms and again at 10500 ms gives a 500 ms gap and the same
        // id, so it opens fullscreen. A second tap at 10900 ms (900 ms) falls through to the
        // selected-channel check.
        val isDoubleClick = timeDiff < 800L && isSameChannel

        AppLogger.logger("🎯 Time diff: ${timeDiff}ms, isDoubleClick: $isDoubleClick")

        // Branches are checked in order, so a fast repeat tap is handled before the
        // selected-channel test is reached.
        when {
            isDoubleClick -> {
                AppLogger.message("🎯 DOUBLE CLICK - opening fullscreen", "/internal/message", "INTERNAL")
                fragment.onChannelSelected(channel)
            }

            // Check if this is the same as currently selected channel
            isSelectedChannel(channel) -> {
                AppLogger.message(
                    "🎯 FIRST CLICK on SELECTED channel - opening fullscreen",
                    "/internal/message",
                    "INTERNAL"
                )
                fragment.onChannelSelected(channel)
            }

            else -> {
                AppLogger.message("🎯 FIRST CLICK on NEW channel - starting preview", "/internal/message", "INTERNAL")
                
                // Skip preview for adult channels
                if (TvChannelShowLiveSelectFragment.isAdultChannel(channel)) {
                    val channelName = channel.entity.name
                    AppLogger.logger("🔞 Adult channel preview blocked: $channelName")
                    
                    // Stop current preview
                    fragment.viewModel.playerController?.apply {
                        stop()
                        release()
                    }
                    
                    // Hide preview player
                    fragment.previewPlayerView.visibility = View.GONE
                    
                    // Show adult content placeholder
                    fragment.showAdultPlaceholder(channel)
                    
                    // Set as selected channel for subsequent click handling
                    val channelIndex = fragment.viewModel.channels.value?.indexOf(channel) ?: -1
                    if (channelIndex >= 0) {
                        fragment.selectedChannel = channel
                        
                        // Show adult content info in place of the program details
                        try {
                            fragment.programTitleTextView.text = "🔞 $channelName"
                            fragment.programTimeTextView.text = "Контент 18+"
                            fragment.programDescriptionTextView.text = "Для просмотра этого канала требуется ввод пароля."
                        } catch (e: Exception) {
                            AppLog.error("Error loading EPG for adult channel: ", e.message)
                        }
                    }
                } else {
                    // indexOf finds the channel by equality in the current list. If the channel is
                    // no longer there, no preview starts and the player view keeps its visibility.
                    val channelIndex = fragment.viewModel.channels.value?.indexOf(channel) ?: -1
                    if (channelIndex >= 0) {
                        // Non-adult channel - safe to start preview
                        fragment.previewPlayerView.visibility = View.VISIBLE
                        fragment.viewModel.startPreview(channelIndex)
                    }
                }
            }
        }

        // These are written after every non-adult tap, including one that opened fullscreen, so
        // the next tap is timed from this one.
        fragment.savedTimestamp = currentTime
        fragment.pendingChannel = channel

        AppLogger.message("🎯 Channel click completed", "/internal/message", "INTERNAL")

    }

    /**
     * Compares by entity id against the channel at the view model's selected index; a null or
     * out-of-range index gives no selected channel.
     */
    private fun isSelectedChannel(channel: TvChannelsOrderedDto): Boolean {
        val selectedIndex = fragment.viewModel.selectedIndex.value ?: -1
        val channels = fragment.viewModel.channels.value ?: emptyList()
        val selectedChannel = if (selectedIndex >= 0 && selectedIndex < channels.size) {
            channels[selectedIndex]
        } else {
            null
        }
        return selectedChannel?.entity?.id == channel.entity.id
    }
}
