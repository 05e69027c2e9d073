package com.ixvoro.iptv.presentation.activities

/** A live channel to play, under the name the touch TV screen uses. */
typealias PlayerTarget = PlaybackTarget

/** An archive programme to play ([NavigationTarget]) under the touch TV screen's names. */
fun ArchivePlayback(
    slug: String,
    seconds: Long,
    nextSeconds: Long,
    channelName: String,
    epgTitle: String,
    channelId: Int,
    programStart: Long,
    channelNumber: Int,
    isAdult: Boolean,
): NavigationTarget = NavigationTarget(slug, seconds, nextSeconds, channelName, epgTitle, channelId, programStart, channelNumber, isAdult)
