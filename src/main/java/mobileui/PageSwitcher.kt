package mobileui

import com.ixvoro.iptv.presentation.mobile.legacy.`MobileStartEdgePaging$Turn`

/**
 * Turns the pages of a paged list: one turn at a time; the next is refused until the page has
 * arrived (the screen clears [cooldownActive]) or the screen's timer gives up waiting.
 */
class PageSwitcher(
    private val previous: () -> Unit,
    private val next: () -> Unit,
) {
    var cooldownActive: Boolean = false

    fun turn(turn: `MobileStartEdgePaging$Turn`) {
        if (cooldownActive) return
        cooldownActive = true
        if (turn == `MobileStartEdgePaging$Turn`.NEXT) next() else previous()
    }
}
