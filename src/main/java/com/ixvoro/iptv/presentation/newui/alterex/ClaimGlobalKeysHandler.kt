/*
 * Answers true for every global key event, so the fragment claims them all; input that is not a
 * GlobalKeyEvent fails the cast.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import event.GlobalKeyEvent
import event.GlobalKeyEventBack
import event.GlobalKeyEventPress
import event.GlobalKeyEventRelease
import event.DigitKeyEvent
import event.StopOnChannelEvent

/** Предикат [NewUiAlterexFragment.claimGlobalKeys]: забираем все события клавиш. */
internal object ClaimGlobalKeysHandler : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? =
        when (input as GlobalKeyEvent) {
            // Listing each subtype without an else makes compilation fail if GlobalKeyEvent gains
            // a new subtype.
            GlobalKeyEventBack, is GlobalKeyEventPress, GlobalKeyEventRelease, is DigitKeyEvent, StopOnChannelEvent -> true
        }
}
