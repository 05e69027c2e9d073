package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.framework.data.enums.TvSortType
import events.SortChangeEvent

/** Sort-panel pick: hides the panel and applies the chosen sort type. */
internal class MobileTvChannelShowLiveSelectFragmentSetupLists3(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (TvSortType) -> Unit {
    override fun invoke(type: TvSortType) {
        fragment.hideSortPanel()
        // Set before sortChange so that the list emitted for the new sort scrolls back to the top.
        fragment.scrollToTopOnNextList = true
        fragment.viewModel.sortChange(SortChangeEvent(type))
    }
}
