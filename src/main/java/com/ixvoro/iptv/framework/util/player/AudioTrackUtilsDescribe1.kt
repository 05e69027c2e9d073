/*
 * Formats a track's label, language, MIME type, channel count, sample rate and exceeds flag into
 * one descriptive line.
 */
package com.ixvoro.iptv.framework.util.player

import audio.AudioTrackInfo

private object AudioTrackUtilsDescribe1 : (AudioTrackInfo) -> String {

    override fun invoke(caps: AudioTrackInfo): String =
        "'${caps.label}/${caps.language}' mime=${caps.mimeType}${caps.channelCount}${caps.sampleRate} exceeds=${caps.exceeds}"
}
