/*
 * Wraps a preview session as a no-argument callback that releases it.
 */
package com.ixvoro.iptv.framework.util.diagnostics

import playback.PreviewSession

import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer

/** Действие освобождения плеера для `PlayerReleaseProbe`: вызывает `ExoPreviewPlayer.release`. */
private class ReleaseAction(private val player: PreviewSession) : () -> Unit {
    /**
     * Precondition: the session must be an ExoPreviewPlayer, otherwise this cast throws
     * ClassCastException.
     */
    override fun invoke() {
        (player as ExoPreviewPlayer).release()
    }
}
