package com.ixvoro.iptv.presentation.viewmodels.tv.player.live.state_model

import callbacks.VisibilityCallback

/**
 * Labels an audio track number with the owner's [TrackNumberFormat.pattern],
 * or as a plain number when no pattern is set.
 */
internal class AudioTrackLabelMapper(
    private val owner: TrackNumberFormat,
) : VisibilityCallback {
    override fun invoke(i: Any?): Any? = (i as Number).toInt().let {
        // With pattern "Track %d", track 2 becomes "Track 2"; an empty pattern gives "2".
        if (owner.pattern.isNotEmpty()) owner.pattern.format(it) else it.toString()
    }
}
