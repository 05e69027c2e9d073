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

/**
 * The HLS extractor factory of watched streams: media3's default extractors (TS flags [flags]),
 * each segment reported to the stream's [decorator].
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
        return delegate.createExtractor(
            uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput, playerId,
        )
    }
}
