package com.ixvoro.iptv.framework.util.player

import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.Renderer

/** Отбирает из общего списка рендереров [Renderer] рендереры типа [MediaCodecVideoRenderer]. */
internal object VideoRendererFilter : (Renderer) -> Boolean {
    /**
     * An instance check, so subclasses of MediaCodecVideoRenderer also pass.
     */
    override fun invoke(renderer: Renderer): Boolean = renderer is MediaCodecVideoRenderer
}
