/*
 * A stateless callback; every invocation delegates to hideSortPanel.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

/** Hides the sort panel. */
internal class MobileTvChannelShowLiveSelectFragmentOnViewCreated1(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.hideSortPanel()
    }
}
