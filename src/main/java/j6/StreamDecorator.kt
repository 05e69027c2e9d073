package j6

import android.net.Uri
import androidx.media3.common.Format
import novideo.TsSyncProbe

/**
 * Per-stream context of an HLS source, carried as its MediaItem tag and handed to the HLS
 * extractors: it hears of each media segment the extractors open, and of the first bytes of its
 * TS packets.
 */
interface StreamDecorator {
    /** The stream's report context, or null for streams that are not watched. */
    val handler: StreamHandler?

    fun onSegmentExtractor(uri: Uri, format: Format) {}

    /** First byte of a TS packet at the start of a segment (0x47 when in sync). */
    fun onTsPacketStart(byte: Int) {}
}

/** Streams nobody watches (VOD): nothing is recorded. */
object DefaultDecorator : StreamDecorator {
    override val handler: StreamHandler? = null
}

/**
 * A watched channel stream: segment events go to its [StreamHandler]; it is also the stream's TS
 * sync probe, which the "no video" watchdog reads from the MediaItem tag.
 */
class ChannelListAdapter(override val handler: StreamHandler) : TsSyncProbe(), StreamDecorator {
    override fun onSegmentExtractor(uri: Uri, format: Format) {
        handler.onSegment(uri, format)
    }

    override fun onTsPacketStart(byte: Int) {
        onPacketStart(byte)
    }
}
