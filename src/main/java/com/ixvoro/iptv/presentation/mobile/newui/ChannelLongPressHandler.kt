/*
 * Handles a long press on a channel by opening the shared channel action dialog, wiring its info
 * loading, favourite toggle and archive playback to the fragment and its view model. A channel
 * without an id is ignored, so every closure below can rely on a non-null id. Archive playback
 * runs only after the user picks it, so it checks the fragment state again at that point.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem
import com.ixvoro.iptv.presentation.newui.common.ChannelActionHelper

class ChannelLongPressHandler(private val fragment: MobileNewUiTvFragment) : (ChannelItem) -> Unit {
    override fun invoke(channel: ChannelItem) {
        val channelId = channel.details.id ?: return
        fragment.pendingRestore = false
        val channelName = fragment.getChannelName(channel)
        ChannelActionHelper.show(
            fragment = fragment,
            channelName = channelName,
            loadChannelInfo = suspend { fragment.viewModel.repository.loadChannelInfo(channelId) },
            toggleFavourite = { fragment.viewModel.setFavourite(channelId, it) },
            hasDescription = !channel.details.description?.text.isNullOrEmpty(),
            onWatchArchive = onWatchArchive@ {
                // The dialog callback can fire after playback stopped being ready or the
                // fragment's view was destroyed, so it does nothing then.
                if (!fragment.isPlaybackReady() || fragment.view == null) return@onWatchArchive
                // Channels that isAdultChannel flags need the password first, and adult content is
                // unlocked only when the prompt reports success.
                if (isAdultChannel(channel.details, fragment.authDataStore.adultPassword)) {
                    fragment.requestAdultPassword {
                        if (it) {
                            fragment.authDataStore.unlockAdultContent()
                            fragment.playArchive(channel)
                        }
                    }
                } else {
                    fragment.playArchive(channel)
                }
            }
        )
    }
}
