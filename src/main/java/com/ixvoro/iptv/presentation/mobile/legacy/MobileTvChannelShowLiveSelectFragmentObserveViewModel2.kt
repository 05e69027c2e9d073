/*
 * Forwards every selected-index emission straight to the fragment's bindSelection; no range check
 * happens here.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

/** Observes the selected channel index. */
internal class MobileTvChannelShowLiveSelectFragmentObserveViewModel2(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.bindSelection(index)
    }
}
