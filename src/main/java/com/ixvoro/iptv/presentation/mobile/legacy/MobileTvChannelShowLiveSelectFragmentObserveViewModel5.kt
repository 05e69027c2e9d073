/*
 * Shows a block screen for each non-null request, then resets the request in the view model.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.fragments.blockscreen.BlockScreenFragment
import requests.BlockScreenRequest

/** Observes block screen requests and shows the block screen once per request. */
internal class MobileTvChannelShowLiveSelectFragmentObserveViewModel5(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (BlockScreenRequest?) -> Unit {
    override fun invoke(request: BlockScreenRequest?) {
        if (request != null) {
            // Outside a MainActivity nothing is opened.
            val activity = fragment.activity as? MainActivity
            if (activity != null) {
                activity.openFragment(BlockScreenFragment.newInstance(request), true)
            }
            // The reset happens whether or not the fragment was opened, so each request is handled
            // once. Without it the same request could open the block screen again.
            fragment.viewModel.blockScreenRequest.value = null
        }
    }
}
