package com.ixvoro.iptv.presentation.mobile.touch

import callbacks.ExitCallback
import common.NoValue
import kotlin.jvm.internal.Lambda

internal class ScrollIdleSelectionAwaitLayout(private val state: ScrollIdleState) : Lambda(0), ExitCallback {
    override fun invoke(): Any {
        state.awaitingLayout = false
        if (state.pending) {
            val view = state.target
            // Wait for another layout pass while the grid is still laying out or has pending updates.
            if (view.grid.isLayoutRequested || view.grid.Q()) {
                state.awaitLayout()
            } else {
                state.pending = false
                
                // Idle selection runs only when the grid lacks focus and uses focus scroll
                // strategy 1; otherwise the pending request is simply dropped.
                if (!view.grid.hasFocus() && view.grid.focusScrollStrategy == 1) {
                    state.selectIdle()
                }
            }
        }
        return NoValue.INSTANCE
    }
}
