package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import entity.TvChannelKey
import favourite.FavouriteKey
import model.ChannelItem
import playback.PlayerController
import tv.TvRepository
import tvstate.ChannelEpg
import java.util.Calendar

// The TV repository as the new UI's TV screen reads it.

/** Channels of genre [categoryId] (0: all) in [sortType]. */
internal suspend fun TvRepository.getChannels(categoryId: Int, sortType: TvSortType): List<ChannelItem> =
    getSortedOrderedList(categoryId, sortType)

/** The programme on now and the next one of channel [channelId] ([epgKey] names its guide). */
internal suspend fun TvRepository.getNowNext(channelId: Int, epgKey: String): List<TvShowDTO> {
    val now = System.currentTimeMillis() / 1000
    val programs = getAllTvShowsForChannel(channelId).sortedBy { it.start }
    val current = programs.indexOfFirst { now >= it.start && now < it.end }
    return if (current >= 0) programs.drop(current).take(2) else programs.filter { it.start > now }.take(1)
}

/**
 * The guide of [channel] shown under the preview: today's programmes, and yesterday's too while
 * today has fewer than ten.
 */
internal suspend fun TvRepository.getChannelEpg(channel: ChannelItem, channelId: Int): ChannelEpg {
    val programs = getAllTvShowsForChannel(channelId)
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    val dayStart = calendar.timeInMillis / 1000
    val dayEnd = dayStart + 24 * 3600
    val today = programs.filter { it.start in dayStart until dayEnd }
    val shown = if (today.size < 10) programs.filter { it.start in (dayStart - 24 * 3600) until dayEnd } else today
    return ChannelEpg(channelId, shown.sortedBy { it.start })
}

/** The live stream of [channel]. */
internal fun TvRepository.getStreamUrl(channel: ChannelItem): String = channel.channel.url

/** Writes a favourite; [wasFavourite] is the state before (false adds, true removes). */
internal suspend fun TvRepository.setFavourite(key: FavouriteKey, wasFavourite: Boolean) =
    updateTvChannelFavourite(TvChannelKey(key.channelId), wasFavourite)

/** The channel [channelId] of the channel registry, with its favourite mark. */
internal suspend fun com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl.getChannel(channelId: Int): tv.TvChannel? =
    getTvChannel(channelId)

/** Plays [url] on the preview player, muted (the preview never takes the sound). */
internal fun PlayerController.play(url: String) {
    exoPlayer?.volume = 0f
    setMediaUrl(url)
    play()
}
