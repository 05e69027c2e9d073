package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live

import timing.FocusHelper

/**
 * Waits [PendingAction.delayMillis], clears the pending state and then runs
 * the callback that is pending at that moment, if any.
 */
internal suspend fun scheduleFocusSettle(
    owner: PendingAction,
) {
    val delayMillis = owner.delayMillis
    FocusHelper.delay(delayMillis)
    // Read after the delay, so a callback set while waiting is the one run.
    val callback = owner.callback
    owner.anchor = null
    owner.callback = null
    owner.source = null
    callback?.invoke()
}
