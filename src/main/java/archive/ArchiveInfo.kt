package archive

/**
 * Catch-up settings of a channel: day, the allowed time shift window (min/max, seconds) and the
 * archive URL template (with ${start}/${duration} or {utc} placeholders).
 */
data class ArchiveInfo(
    val day: Int,
    val minTimeshift: Long,
    val maxTimeshift: Long,
    val url: String,
) {
    val urlTemplate: String get() = url
}
