/*
 * Decides what a tap on a channel row does. 18+ channels open at once and skip the tap
 * bookkeeping. Any other tap opens the channel if it is a quick repeat or hits the selected
 * channel, and selects it otherwise. The tap time and channel id are then stored on the fragment
 * for the next comparison.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import android.os.SystemClock
import android.view.View
import channels.ChannelItem
import logging.AppLogger

/** Channel list tap: a tap selects, a double tap or a tap on the selected channel opens it. */
internal class MobileTvChannelShowLiveSelectFragmentSetupLists1(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (ChannelItem) -> Unit {
    override fun invoke(channel: ChannelItem) {
        val now = SystemClock.elapsedRealtime()
        val channelId = channel.details.id
        // 18+ каналы: сразу полный экран.
        if (channel.details.isAdultChannel) {
            AppLogger.log("MobileLegacyLive: канал 18+ $channelId — сразу полный экран")
            fragment.onChannelTap(channel)
        } else {
            // Example: taps on the same channel at 1000 ms and 1500 ms differ by 500 < 800, so the
            // second one opens it. At 1900 ms the gap is 900 and the tap is not a double tap.
            val isDoubleTap =
                (now - fragment.lastTapTime < 800L
                        && fragment.pendingChannelId == channelId)
            // Null when there is no selected index, no list, or the index is out of range.
            val currentlySelectedId = fragment.viewModel.selectedIndex.value
                ?.let { fragment.viewModel.channelsLive.value?.getOrNull(it) }?.details?.id
            val action = when {
                // A tap on the already selected channel opens it even without a double tap. A null
                // id never matches the selection.
                isDoubleTap || channelId != null && channelId == currentlySelectedId -> MobileTvChannelShowLiveSelectFragment.TapAction.OPEN
                else -> MobileTvChannelShowLiveSelectFragment.TapAction.SELECT
            }
            when (action) {
                MobileTvChannelShowLiveSelectFragment.TapAction.SELECT -> {
                    // indexOf uses equality and gives -1 when the channel is absent or the list is
                    // missing.
                    val index = fragment.viewModel.channelsLive.value?.indexOf(channel) ?: -1
                    if (channel.details.isAdultChannel) {
                        fragment.stopPreview()
                        fragment.showPreviewStub(channel)
                        if (index >= 0) {
                            fragment.selectedItem = channel
                            fragment.clearProgramInfo(channel)
                        }
                    } else {
                        // Channels missing from the current list are not selected.
                        if (index >= 0) {
                            fragment.previewView.visibility = View.VISIBLE
                            fragment.selectChannel(index)
                        }
                    }
                }

                MobileTvChannelShowLiveSelectFragment.TapAction.OPEN -> {
                    fragment.onChannelTap(channel)
                }
            }
            // The tap is recorded after the action, so the next tap compares against this one.
            fragment.lastTapTime = now
            fragment.pendingChannelId = channelId
        }
    }
}
