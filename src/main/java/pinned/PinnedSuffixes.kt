package pinned

import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.util.network.ChannelEntity

/**
 * The token suffix our own channel list uses with a stream token: a link the Lampa page opens
 * with the same token gets this suffix, so it plays with the user's current rights.
 */
object PinnedSuffixes {
    /** The suffix our channels carry with [token], or null when none of them has one. */
    fun pinnedSuffixFor(token: String): String? =
        ChannelMemoryCache.channels.asSequence()
            .map { it.entity.url }
            .filter { ChannelEntity.tokenOf(it) == token }
            .mapNotNull { ChannelEntity.suffixOf(it) }
            .firstOrNull()
}
