/*
 * Resumes playback after a step; the guard checks it under the same "play" label as the play
 * command.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/** Возобновляет воспроизведение после шага. */
internal fun stepCommand(session: TimeshiftSession, generation: Long) = session.command {
    if (!session.guard.accepts("play", generation)) return@command
    session.guard.preview.play()
}
