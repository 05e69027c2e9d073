/*
 * Pauses playback as a session command, skipped when the guard rejects the generation.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/** Ставит воспроизведение на паузу. */
internal fun pauseCommand(session: TimeshiftSession, generation: Long) = session.command {
    if (!session.guard.accepts("pause", generation)) return@command
    session.guard.preview.pause()
}
