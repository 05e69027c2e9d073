/*
 * Wraps one fragment and one channel so the EPG load can run later as a suspending call; each
 * invoke repeats that same load.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import channels.ChannelItem

/** Loads the EPG for [channel] via [MobileTvChannelShowLiveSelectFragment.loadEpgForChannel]. */
internal class MobileTvChannelShowLiveSelectFragmentBindSelection1(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
    private val channel: ChannelItem,
) {
    suspend operator fun invoke() {
        fragment.loadEpgForChannel(channel)
    }
}
