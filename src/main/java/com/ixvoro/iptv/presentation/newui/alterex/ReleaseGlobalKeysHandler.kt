package com.ixvoro.iptv.presentation.newui.alterex

import event.GlobalKeyEvent

/** Предикат [NewUiAlterexFragment.releaseGlobalKeys]: отдаём все события обратно. */
internal object ReleaseGlobalKeysHandler : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // The cast only checks the type; every key event yields true.
        input as GlobalKeyEvent
        return true
    }
}
