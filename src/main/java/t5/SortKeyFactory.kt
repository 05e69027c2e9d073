package t5

/**
 * Holder of the HLS switches the remote configuration can turn on. Defaults: chunkless
 * preparation and media3's own extractors.
 */
object SortKeyFactory {
    class Flags {
        /** Parse the TS segments for the track list instead of trusting the playlist (live). */
        @Volatile
        var hlsParseTsTracks: Boolean = false

        /** The same for archive/timeshift (needs [hlsParseTsTracks] too). */
        @Volatile
        var hlsParseTsTracksArchive: Boolean = false

        /** Use the watched extractor factory (segment reports) for live/archive streams. */
        @Volatile
        var hlsCustomExtractors: Boolean = true
    }

    @JvmField
    val flags = Flags()
}
