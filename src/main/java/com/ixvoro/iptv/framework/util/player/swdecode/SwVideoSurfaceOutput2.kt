/*
 * Walks the renderers listed by RendererNeighbors and resets only those that are disabled,
 * counting each reset that succeeds. If one reset throws a RuntimeException, it is logged with the
 * renderer name and the exception, and the loop moves on to the next renderer.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import androidx.media3.exoplayer.Renderer
import playback.RendererNeighbors

/**
 * Resets every disabled neighbouring renderer and logs how many were reset.
 */
internal class SwVideoSurfaceOutputNeighborReset(val output: RendererNeighbors) : () -> Unit {
    override fun invoke() {
        var reset = 0
        for (renderer in output.renderers) {
            // Media3 allows reset() only in STATE_DISABLED, so enabled or started renderers are
            // skipped.
            if (renderer.state == Renderer.STATE_DISABLED) {
                try {
                    renderer.reset()
                    reset++
                } catch (e: RuntimeException) {
                    output.log(
                        "event=neighbor_reset_failed renderer=" +
                            renderer.name +
                            " " +
                            e.javaClass.simpleName +
                            ": " +
                            e.message
                    )
                }
            }
        }
        // Failed resets are not counted, so when nothing was disabled or every attempt failed, no
        // summary line is written.
        if (reset > 0) output.log("event=neighbors_reset count=$reset")
    }
}
