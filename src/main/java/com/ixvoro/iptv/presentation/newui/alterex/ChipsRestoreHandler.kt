/*
 * Moves focus to the categories bar and selects the chip for the view model's current genre. It
 * logs and stops if no genres are loaded, and logs if the bar will not take focus.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem as ChannelEntity

class ChipsRestoreHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        p1 as ChannelEntity
        val targetPosition = fragment.chipsAdapter.indexOfGenre(fragment.viewModel.genreId)
        // The genre index is looked up before this check, but it is only used once there are
        // chips.
        if (fragment.chipsAdapter.itemCount == 0) {
            AppLogger.log("NewUiAlterex: жанры ещё не приехали — фокус на полосу категорий не переносим")
            return
        }
        // If the current genre is not among the chips, the index is negative and the selection
        // falls back to position 0.
        fragment.categoriesBar.setSelectedPosition(if (targetPosition >= 0) targetPosition else 0)
        if (!fragment.categoriesBar.requestFocus()) AppLogger.log("NewUiAlterex: полоса категорий не взяла фокус — оставлен рельс")
    }
}
