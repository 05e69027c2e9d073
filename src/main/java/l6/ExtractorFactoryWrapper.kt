package l6

import android.net.Uri
import androidx.media3.common.Format
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor
import androidx.media3.extractor.ExtractorInput
import j6.StreamDecorator
import java.io.IOException
import novideo.TsSyncProbe

/**
 * The HLS extractor factory of watched streams: media3's default extractors (TS flags [flags]),
 * each segment reported to the stream's [decorator], with the TS sync byte of its first packets.
 */
class ExtractorFactoryWrapper(
    private val flags: Int,
    private val decorator: StreamDecorator,
    private val delegate: DefaultHlsExtractorFactory = DefaultHlsExtractorFactory(flags, true),
) : HlsExtractorFactory by delegate {

    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: MutableMap<String, MutableList<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId,
    ): HlsMediaChunkExtractor {
        decorator.onSegmentExtractor(uri, format)
        probeTsSync(uri, sniffingExtractorInput)
        return delegate.createExtractor(
            uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput, playerId,
        )
    }

    /** Peeks the first two TS packets of a .ts segment and reports their first bytes. */
    private fun probeTsSync(uri: Uri, input: ExtractorInput) {
        val path = uri.lastPathSegment ?: return
        if (!path.endsWith(".ts", ignoreCase = true)) return
        val buffer = ByteArray(TsSyncProbe.TS_PACKET_SIZE + 1)
        try {
            if (input.peekFully(buffer, 0, buffer.size, true)) {
                decorator.onTsPacketStart(buffer[0].toInt() and 0xFF)
                decorator.onTsPacketStart(buffer[TsSyncProbe.TS_PACKET_SIZE].toInt() and 0xFF)
            }
        } catch (e: IOException) {
            // A segment too short to probe says nothing about sync.
        } finally {
            input.resetPeekPosition()
        }
    }
}
