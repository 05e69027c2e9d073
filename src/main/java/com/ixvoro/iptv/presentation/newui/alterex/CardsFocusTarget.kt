/*
 * Chooses the view that takes focus for the cards area. That is the grid when the cards adapter
 * has items, otherwise the categories bar if it is focusable, otherwise the sort button.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import android.view.View
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem as ChannelEntity

class CardsFocusTarget(
    private val fragment: NewUiAlterexFragment,
) : (Any?) -> View {
    override fun invoke(p1: Any?): View {
        // The argument is only cast, so anything but a rail item throws ClassCastException.
        p1 as ChannelEntity
        return if (fragment.cardsAdapter.itemCount > 0) {
            fragment.gridView
        } else if (fragment.categoriesBar.isFocusable) {
            fragment.categoriesBar
        } else {
            fragment.sortButton
        } as android.view.View
    }
}
