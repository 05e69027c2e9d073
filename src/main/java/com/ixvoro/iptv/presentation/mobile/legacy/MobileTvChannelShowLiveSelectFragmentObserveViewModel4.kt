/*
 * Passes every preview stub text emission, null included, unchanged to setPreviewStubText.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

/** Observes the preview stub text. */
internal class MobileTvChannelShowLiveSelectFragmentObserveViewModel4(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (String?) -> Unit {
    override fun invoke(text: String?) {
        fragment.setPreviewStubText(text)
    }
}
