package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

/**
 * Переходит к элементу очереди [index] на позицию [position].
 */
internal fun seekToItemCommand(
    session: TimeshiftSession,
    generation: Long,
    index: Int,
    position: Long,
) = session.command {
    // Does nothing unless the guard accepts this generation for a seek.
    if (!session.guard.accepts("seekToItem", generation)) return@command
    session.guard.preview.player.seekTo(index, position)
}
