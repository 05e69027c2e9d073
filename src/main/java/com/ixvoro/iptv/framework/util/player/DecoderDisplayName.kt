package com.ixvoro.iptv.framework.util.player

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

/** Формат описания декодера: `"<name>/HW"` или `"<name>/SW"`. */
internal object DecoderDisplayName : (MediaCodecInfo) -> String {
    override fun invoke(info: MediaCodecInfo): String = buildString {
        append(info.name)
        // E.g. name "foo" without hardware acceleration gives "foo/SW".
        append(if (info.hardwareAccelerated) "/HW" else "/SW")
    }
}
