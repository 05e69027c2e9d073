/*
 * Joins a track's label, language, MIME type, channel count, sample rate and exceeds flag with
 * slashes into one signature string.
 */
package com.ixvoro.iptv.framework.util.player

import audio.AudioTrackInfo

private object AudioTrackUtilsLogSignature1 : (AudioTrackInfo) -> String {

    override fun invoke(caps: AudioTrackInfo): String =
        "${caps.label}/${caps.language}/${caps.mimeType}/" +
            "${caps.channelCount}/${caps.sampleRate}/${caps.exceeds}"
}
