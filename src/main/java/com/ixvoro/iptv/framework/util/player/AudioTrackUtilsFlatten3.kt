/*
 * Formats a track as its MIME type followed by its label, for a flattened listing.
 */
package com.ixvoro.iptv.framework.util.player

import audio.AudioTrackInfo

private object AudioTrackUtilsFlatten3 : (AudioTrackInfo) -> String {

    override fun invoke(caps: AudioTrackInfo): String =
        "${caps.mimeType} (${caps.label}"
}
