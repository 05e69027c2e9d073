/*
 * Starts playback as a session command, skipped when the guard rejects the generation.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/** Запускает воспроизведение. */
internal fun playCommand(session: TimeshiftSession, generation: Long) = session.command {
    if (!session.guard.accepts("play", generation)) return@command
    session.guard.preview.play()
}
