package com.ixvoro.iptv.framework.util.player

import tracks.TrackInfo

/**
 * Describes one track as `'group/track/format' sel=… unsup=…` for flattened track lists.
 */
internal object SubtitleTrackDescriber : (TrackInfo) -> String {
    /**
     * Example: group 1, track 0, format "x" gives "'1/0/x' sel=true unsup=false".
     */
    override fun invoke(it: TrackInfo): String =
        "'${it.groupIndex}/${it.trackIndex}/${it.formatId}' sel=${it.selected} unsup=${it.unsupported}"
}
