package archive

import app.screen.TvChannelShowArchiveSelect

/** What the archive of a channel opens with: its programmes are chosen on the archive screen. */
object PlaybackUrlBuilder {
    fun build(channelName: String, channelId: Int, archiveUrl: String): TvChannelShowArchiveSelect =
        TvChannelShowArchiveSelect(emptyList<Any>(), channelName, null, archiveUrl, channelId, 0L, 0L, false)
}
