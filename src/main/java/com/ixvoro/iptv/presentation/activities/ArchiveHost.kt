package com.ixvoro.iptv.presentation.activities

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1

/** Live channel to play: what the live player is opened with. */
data class PlaybackTarget(
    val channelUrl: String,
    val todayEpg: List<Any?>,
    val channelTitle: String,
    val genreId: Int,
    val sortValue: Int,
    val archiveUrl: String?,
    val channelId: Int,
    val isAdult: Boolean,
    val isFavourite: Boolean,
    val channelNumber: Int,
)

/** A past programme to play from the archive: [slug] is its catch-up URL, times in seconds. */
data class NavigationTarget(
    val slug: String,
    val seconds: Long,
    val nextSeconds: Long,
    val channelName: String,
    val epgTitle: String,
    val channelId: Int,
    val programStart: Long,
    val channelNumber: Int,
    val adult: Boolean,
)

/** A film to play from [positionMs]. */
data class PlaybackRoute(
    val positionMs: Long,
    val videoMeta: AlterexShowDTO_Num1,
    val videoUrl: String,
)

/** An episode of a series to play. */
data class EpisodePlaybackRoute(
    val videoMeta: AlterexShowDTO_Num1,
    val videoUrl: String,
    val startEpisodeNumber: Int,
    val startSeasonNumber: Int,
)

/** The host that plays what the new UI's screens choose: live channels, the archive, films. */
interface ArchiveHost {
    /** Opens the channel list, where a channel's archive is chosen. */
    fun openArchive()

    fun openArchive(target: NavigationTarget)

    fun playChannel(target: PlaybackTarget)

    fun openPlayback(route: PlaybackRoute)

    /** A catch-up programme chosen in the archive picker plays in the archive player. */
    fun openPlayback(target: NavigationTarget) = openArchive(target)

    fun openEpisodePlayback(route: EpisodePlaybackRoute)
}
