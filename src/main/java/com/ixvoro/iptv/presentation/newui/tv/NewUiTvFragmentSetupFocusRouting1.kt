/*
 * Acts as a focus-search hook. Given the focused view and a direction code, it returns the view
 * that should take focus, or null to leave the search to the default. It first works out whether
 * the source sits in the top bar, channel list, EPG grid or rows grid, then checks the direction
 * against codes 33 and 130 and the edge case. Several branches fall back to the rail's TV entry,
 * and returning the source view keeps focus where it is.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import focus.FocusHelper

internal class NewUiTvFragmentSetupFocusRouting1(private val fragment: NewUiTvFragment) : (View, Int) -> View? {
    override fun invoke(p1: View, p2: Int): View? {
        var from = p1
        val dir = p2
        val inTopBar = fragment.isDescendantOf(from, fragment.topBar)
        val inChannelList = fragment.isDescendantOf(from, fragment.listGrid)
        val inEpg = fragment.isDescendantOf(from, fragment.epgGrid)
        val inRows = fragment.isDescendantOf(from, fragment.rowsGrid)
        val atEdge = FocusHelper.canMoveFocus(fragment.contentRouter, dir)
        // edgeKey is 66, or 17 when the content router is right-to-left. atEdge is whatever
        // FocusHelper.canMoveFocus returns for this direction.
        val edgeKey = if (FocusHelper.isRtl(fragment.contentRouter)) 17 else 66
        val edgeRight = dir == edgeKey
        if (inTopBar && dir == 33) {
            return from
        }
        if (inTopBar && dir == 130) {
            // In BROADCAST_B, rowsGrid is preferred, then epgGrid after its selection is synced.
            // Other states move to listGrid only if it is focusable and has items, and otherwise
            // focus stays.
            when (fragment.shownState) {
                NewUiTvFragment.ShownState.BROADCAST_B -> {
                    if (fragment.rowsGrid.isFocusable()) {
                        from = fragment.rowsGrid
                    } else if (fragment.epgGrid.isFocusable()) {
                        fragment.syncEpgSelection()
                        from = fragment.epgGrid
                    }
                }
                else -> {
                    if (fragment.listGrid.isFocusable() && fragment.listAdapter.itemCount > 0) {
                        from = fragment.listGrid
                    }
                }
            }
            return from
        }
        if (inTopBar && (edgeRight || atEdge)) {
            // Step to the next visible top-bar button in the pressed direction
            val topBarItems = listOf(
                fragment.sortButton,
                fragment.categoriesChip,
                fragment.favoriteButton,
                fragment.archiveButton,
                fragment.viewChip,
            )
            // Example: from categoriesChip at index 1 with step 1, the scan tries indices 2, 3 and
            // 4 and takes the first button with visibility 0. A source outside all five buttons
            // gives -1, so no target is chosen.
            val startIndex = topBarItems.indexOfFirst { fragment.isDescendantOf(from, it) }
            val step = if (edgeRight) 1 else -1
            val target = if (startIndex < 0) null
            else generateSequence(startIndex + step) { it + step }
                .takeWhile { it in topBarItems.indices }
                .firstOrNull { topBarItems[it]?.visibility == 0 }
                ?.let { topBarItems[it] }
            target?.run {
                return this
            }
            // With no visible button in that direction, the rail's TV entry is used, or the source
            // when the rail has none.
            if (atEdge) {
                return fragment.rail.getViewFor(StartupMenuItemType.TV) ?: from
            }
            if (fragment.shownState == NewUiTvFragment.ShownState.BROADCAST_B) {
                if (fragment.epgGrid.isFocusable()) {
                    fragment.syncEpgSelection()
                    return fragment.epgGrid
                }
            }
            return from
        }
        // Direction 33 from the channel list or the EPG grid always lands on the sort button.
        if (inChannelList && dir == 33) {
            return fragment.sortButton
        }
        if (inChannelList && atEdge) {
            return fragment.rail.getViewFor(StartupMenuItemType.TV) ?: from
        }
        if (inEpg && dir == 33) {
            return fragment.sortButton
        }
        if (inEpg && dir == 130) {
            if (fragment.rowsGrid.isFocusable()) {
                return fragment.rowsGrid
            }
            return from
        }
        if (inEpg && atEdge) {
            return fragment.rail.getViewFor(StartupMenuItemType.TV) ?: from
        }
        if (inRows && atEdge) {
            return fragment.rail.getViewFor(StartupMenuItemType.TV) ?: from
        }
        return null
    }
}
