/*
 * On a long press of a grid card, it looks up the card's show by showId and opens the favorite
 * dialog for that show, with a delete action and a mark action.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import gridmodel.GridCard
import com.ixvoro.iptv.presentation.newui.common.showFavoriteDialog

class CardLongPressHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // An argument that is not a GridCard throws ClassCastException.
        val card = p1 as GridCard
        val showId = card.showId
        // If the showId is unknown, it returns without opening a dialog.
        val show = fragment.viewModel.findShow(showId) ?: return
        showFavoriteDialog(
            fragment,
            show.name,
            CardLongClickDelete(fragment, show),
            CardLongClickMark(fragment, show),
            false,
            null,
        )
    }
}
