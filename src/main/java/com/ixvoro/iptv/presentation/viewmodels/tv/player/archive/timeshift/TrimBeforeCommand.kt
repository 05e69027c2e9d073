package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/**
 * Удаляет из очереди плеера элементы перед [index] и вызывает [rebase].
 */
internal fun trimBeforeCommand(
    session: TimeshiftSession,
    generation: Long,
    index: Int,
    rebase: () -> Unit,
) = session.command {
    if (!session.guard.accepts("trimBefore", generation)) return@command
    // An index of 0 or less removes nothing, but rebase still runs once the guard accepts the
    // generation.
    if (index > 0) {
        session.guard.preview.player.removeMediaItems(0, index)
    }
    rebase()
}
