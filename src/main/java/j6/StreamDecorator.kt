package j6

import android.net.Uri
import androidx.media3.common.Format

/**
 * Per-stream context of an HLS source, carried as its MediaItem tag and handed to the HLS
 * extractors: it hears of each media segment the extractors open.
 */
interface StreamDecorator {
    /** The stream's report context, or null for streams that are not watched. */
    val handler: StreamHandler?

    fun onSegmentExtractor(uri: Uri, format: Format) {}
}

/** Streams nobody watches (VOD): nothing is recorded. */
object DefaultDecorator : StreamDecorator {
    override val handler: StreamHandler? = null
}

/** A watched channel stream: segment events go to its [StreamHandler]. */
class ChannelListAdapter(override val handler: StreamHandler) : StreamDecorator {
    override fun onSegmentExtractor(uri: Uri, format: Format) {
        handler.onSegment(uri, format)
    }
}
