package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.framework.data.enums.TvSortType

/** Label of a sort type, shown in the title. */
internal class MobileTvChannelShowLiveSelectFragmentOnChannels2(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (TvSortType) -> String {
    override fun invoke(type: TvSortType): String {
        // Each sort type supplies its own string resource for the label.
        return fragment.getString(type.labelRes)
    }
}
