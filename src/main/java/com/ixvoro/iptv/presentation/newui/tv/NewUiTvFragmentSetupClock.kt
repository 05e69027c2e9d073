/*
 * Loops until the scope stops being active. Each pass writes the formatted current time to the
 * clock view and then suspends in FocusHelper.delay.
 */
package com.ixvoro.iptv.presentation.newui.tv

import focus.FocusHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import util.TimeUtils

// Refreshes the clock and, in broadcast state B, the info description every 30 seconds
internal suspend inline fun NewUiTvFragment.runClock(scope: CoroutineScope) {
    while (scope.isActive) {
        this.clock.setText(TimeUtils.formatTime(TimeUtils.currentTime()))
        if (this.shownState == NewUiTvFragment.ShownState.BROADCAST_B) {
            // The now-playing state is used only when its channelId equals lastCurrentRowId, so
            // state for a different channel leaves the description as it is.
            val nowProgram = (this.viewModel.nowPlayingEpgFlow.state.value as ProgramsState?)
                ?.let { if (it.channelId == this.lastCurrentRowId) it.programs else null }
            if (nowProgram != null) {
                this.updateInfoDescription(nowProgram)
            }
        }
        FocusHelper.delay(30000L)
    }
}
