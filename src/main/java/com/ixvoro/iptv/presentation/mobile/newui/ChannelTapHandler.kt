/*
 * Turns a tap on a channel into either opening or selecting it, based on the fragment's currently
 * selected channel id. A channel with a null id is always selected and never opened, even when the
 * selected id is also null, because of the non-null check. Opening a channel that isAdultChannel
 * flags first asks for the password, and it unlocks adult content before opening. Every tap clears
 * the fragment's pending restore flag before any other step.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import channel.ChannelItem

class ChannelTapHandler (private val fragment: MobileNewUiTvFragment) : (ChannelItem) -> Unit {
    override fun invoke(channel: ChannelItem) {
        fragment.pendingRestore = false

        val channelId = channel.details.id
        val selectedId = fragment.selectedChannelId
        // Tapping the already selected channel opens it; any other tap selects it
        val action = if (channelId != null && channelId == selectedId) {
            MobileNewUiTvFragment.TapAction.OPEN
        } else {
            MobileNewUiTvFragment.TapAction.SELECT
        }
        when (action) {
            MobileNewUiTvFragment.TapAction.OPEN -> {
                if (isAdultChannel(channel.details, fragment.authDataStore.adultPassword)) {
                    fragment.requestAdultPassword {
                        if (it) {
                            fragment.authDataStore.unlockAdultContent()
                            fragment.openChannel(channel)
                        }
                    }
                } else {
                    fragment.openChannel(channel)
                }
            }

            MobileNewUiTvFragment.TapAction.SELECT ->
                fragment.onChannelSelected(channel)
        }
    }
}
