package com.ixvoro.iptv.presentation.newui.alterex

import keys.GlobalKeyEvent
import keys.GlobalKeyEventBack
import keys.GlobalKeyEventPress
import keys.GlobalKeyEventRelease

/** Предикат [NewUiAlterexFragment.claimGlobalKeys]: забираем все события клавиш. */
internal object ClaimGlobalKeysHandler : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? =
        when (input as GlobalKeyEvent) {
            GlobalKeyEventBack, is GlobalKeyEventPress, GlobalKeyEventRelease -> true
        }
}
