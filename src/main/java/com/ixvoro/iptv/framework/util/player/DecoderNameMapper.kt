/*
 * Maps codec info to its bare name, without DecoderDisplayName's /HW or /SW suffix.
 */
package com.ixvoro.iptv.framework.util.player

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

/** Маппер [MediaCodecInfo] → имя декодера. */
internal object DecoderNameMapper : (MediaCodecInfo) -> String {
    override fun invoke(info: MediaCodecInfo): String = info.name
}
