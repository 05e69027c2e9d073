/*
 * Runs as the adapter's completion callback, after the submitted list is in place.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import channels.ChannelItem

/** Runs after a channel list has been submitted to the adapter. */
internal class MobileTvChannelShowLiveSelectFragmentOnChannels1(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
    private val shouldScrollToTop: Boolean,
    private val list: List<ChannelItem>,
) : () -> Unit {
    override fun invoke() {
        // The view may be destroyed before the callback runs, and then nothing is touched.
        if (fragment.view != null) {
            if (shouldScrollToTop) {
                fragment.channelList.scrollToPosition(0)
            }
            // The pending flag is cleared only for a non-empty list, so an empty list leaves
            // auto-selection waiting for the next one.
            if (fragment.autoSelectFirstPending && list.isNotEmpty()) {
                fragment.autoSelectFirstPending = false
                // While the search dialog is open, the first channel is not selected and the
                // preview is stopped instead.
                if (fragment.isSearchDialogShowing()) {
                    fragment.stopPreview()
                } else {
                    fragment.selectChannel(0)
                }
            }
        }
    }
}
