package tvpreview

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

/** The preview shows the channel [channelId]. */
data class ChannelRoute(val channelId: Int)

/** No channel in preview yet: the screen waits for the channel set to choose one. */
object PendingRoute

/** A channel's guide as the touch TV screen gets it. */
typealias EpgUpdate = tvstate.ChannelEpg

/** The programme on air now: its title and description; null when none is on air. */
fun formatDescription(list: List<TvShowDTO>): String? {
    val now = System.currentTimeMillis() / 1000
    val show = list.firstOrNull { now >= it.start && now < it.end } ?: return null
    val text = show.descr?.takeIf { it.isNotBlank() } ?: return null
    return show.title + "\n" + text
}
