/*
 * Appends an HLS timeshift segment to the end of the player queue as a session command, which does
 * nothing unless the guard accepts its generation.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.timeshift

import com.ixvoro.iptv.framework.util.player.PLayerContentType
import com.ixvoro.iptv.framework.util.player.PlaybackKind

/**
 * Добавляет HLS-сегмент по [url] в конец очереди плеера.
 */
internal fun appendCommand(
    session: TimeshiftSession,
    generation: Long,
    url: String,
) = session.command {
    if (!session.guard.accepts("append", generation)) return@command
    val preview = session.guard.preview
    val player = preview.player
    val index = player.mediaItemCount
    val source = preview.buildMediaSource(url, PLayerContentType.HLS, PlaybackKind.TIMESHIFT)
    // The index read earlier is clamped to the current item count before the source is inserted.
    player.addMediaSource(index.coerceIn(0, player.mediaItemCount), source)
}
