package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/**
 * Останавливает плеер после вердикта сторожа «нет видео».
 */
internal fun onBrokenStreamCommand(
    session: TimeshiftSession,
    generation: Long,
) = session.command {
    // The verdict handler calls this with the generation it has just incremented.
    if (!session.guard.accepts("stop", generation)) return@command
    session.guard.preview.stop()
}
