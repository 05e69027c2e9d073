package tvstate

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import model.ChannelItem

/** What the TV screen shows: the channel list alone, or a channel in preview. */
sealed class ScreenMode

/** The channel list without a previewed channel. */
object BrowseMode : ScreenMode()

/** Channel [channelId] plays in the preview, with its EPG. */
data class PreviewMode(val channelId: Int) : ScreenMode()

/** A row of channels that share a tag (genre). */
data class ChannelGroup(val id: Int, val name: String, val channels: List<ChannelItem>)

/** The rows by tag, stamped with the load that built them. */
data class ChannelGroupsState(val updatedAt: Long, val groups: List<ChannelGroup>)

/** The programme guide of channel [channelId]. */
data class ChannelEpg(val channelId: Int, val programs: List<TvShowDTO>)

/** Programmes of a channel fetched for its card (now and next), valid until [expiresAt] (ms). */
data class CachedPrograms(val programs: List<TvShowDTO>, val expiresAt: Long)

/** A queued programme fetch: [key] is the EPG id (or the channel id), [channelId] who asked first. */
data class ProgramRequest(val key: String, val channelId: Int, val epgId: String?)

/** A dialled number found at [index] of the list. */
data class NumberJumpFound(val index: Int, val channel: ChannelItem)

/** A dialled number no channel carries. */
object NumberJumpNotFound

/** No preview plays. */
object PreviewIdle

/** The preview of channel [channelId] is blocked (an 18+ channel without the password). */
data class PreviewBlocked(val channelId: Int)

/** The preview of channel [channelId] failed. */
data class PreviewError(val channelId: Int, val message: String?)
