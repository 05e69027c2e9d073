/*
 * Applies a picked sort type: it sends a SortRequest event to the fragment, then hides the options
 * grid and closes the side menu.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.ixvoro.iptv.framework.data.enums.TvSortType
import e4.SortRequest
import logging.AppLogger
internal class SortOptionHandler(
    private val view: VerticalGridView,
    private val fragment: TvChannelShowLiveSelectFragment
) : (TvSortType) -> Unit {

    override fun invoke(sortType: TvSortType) {
        AppLogger.logger("🔄 Sort option selected: ${sortType.label}")
        // The event is sent before the grid is hidden.
        fragment.onEvent(SortRequest(sortType))
        view.visibility = View.GONE
        fragment.closeSideMenu() // Close side menu after selection
    }
}
