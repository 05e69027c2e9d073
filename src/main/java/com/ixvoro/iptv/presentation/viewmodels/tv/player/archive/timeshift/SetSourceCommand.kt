package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/**
 * Заменяет источник плеера. Если источник принят, при необходимости
 * ставит плеер на паузу, вызывает [onReady] и подключает сторож «нет видео».
 */
internal fun setSourceCommand(
    session: TimeshiftSession,
    generation: Long,
    url: String,
    startPosition: Long,
    onReady: () -> Unit,
) = session.command {
    if (!session.guard.prepare(generation, url, startPosition)) return@command
    // Pausing has its own guard check, so a generation replaced after prepare skips the pause but
    // still calls onReady.
    if (session.pauseOnSwitch && session.guard.accepts("pause", generation)) {
        session.guard.preview.pause()
    }
    onReady()
    // Сторож подключается один раз и только для текущего поколения команд.
    if (session.watchdogPending && session.state == TimeshiftState.ACTIVE &&
        generation == session.guard.generation
    ) {
        // The pending flag is cleared only when a player exists, so a later source switch can
        // still attach the watchdog.
        session.guard.preview.player?.let {
            session.watchdogPending = false
            session.watchdogs.attach(it, WatchdogVerdictHandler(session))
        }
    }
}
