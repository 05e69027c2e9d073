package tv

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

/**
 * EPG of the playing channel: bounds of the current programme (epoch seconds), all programmes,
 * and the titles of the current and the next one.
 */
data class EpgPlayingInfo(
    val currentStart: Long?,
    val currentEnd: Long?,
    val epgShows: List<TvShowDTO>,
    val currentPlaying: String?,
    val nextPlaying: String?,
) {
    val programs: List<TvShowDTO> get() = epgShows
}
