package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import kotlinx.coroutines.delay

/**
 * После ошибки плеера ждёт интервал повтора и, если сессия ещё активна,
 * передаёт позицию [positionMs] в таймлайн.
 */
internal suspend fun playerErrorRetry(
    session: TimeshiftSession,
    generation: Long,
    positionMs: Long,
) {
    // retryDelaySeconds is in seconds, so a value of 3 waits 3000 ms.
    val delayMs = session.timeline.retryDelaySeconds * 1_000L
    delay(delayMs)
    // State is checked after the wait, so a session that failed or stopped meanwhile records
    // nothing.
    if (session.state == TimeshiftState.ACTIVE) {
        session.timeline.record(generation, positionMs)
    }
}
