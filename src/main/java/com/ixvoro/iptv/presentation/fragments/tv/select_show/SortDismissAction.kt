/*
 * Closes the sort options by hiding the given grid and then asking the fragment to close the side
 * menu.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import androidx.leanback.widget.VerticalGridView

internal class SortDismissAction(
    private val view: VerticalGridView,
    private val fragment: TvChannelShowLiveSelectFragment
) : () -> Unit {

    override fun invoke() {
        view.visibility = View.GONE
        // Close side menu
        fragment.closeSideMenu()
    }
}
