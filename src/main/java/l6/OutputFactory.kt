package l6

import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory

/**
 * Playlist parsers of the live/archive HLS sources: media3's default parsers. [useCustom] tells
 * whether the custom extractors are on for the same source (logged with the source).
 */
class OutputFactory(
    val useCustom: Boolean,
) : HlsPlaylistParserFactory by DefaultHlsPlaylistParserFactory()
