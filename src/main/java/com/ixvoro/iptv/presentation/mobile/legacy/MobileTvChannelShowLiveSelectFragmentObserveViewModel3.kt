/*
 * Makes exactly one of the empty-state view and the content view visible. GONE frees the hidden
 * view's layout space.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import android.view.View

/** Observes the empty-state flag and toggles the empty state and content views. */
internal class MobileTvChannelShowLiveSelectFragmentObserveViewModel3(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (Boolean) -> Unit {
    override fun invoke(showEmptyState: Boolean) {
        // The preview is stopped only when entering the empty state; leaving it does not restart
        // it.
        if (showEmptyState) {
            fragment.stopPreview()
        }
        fragment.emptyStateView.visibility =
            if (showEmptyState) View.VISIBLE else View.GONE
        fragment.contentView.visibility = if (!showEmptyState) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
