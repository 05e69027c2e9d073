package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.enums.TvSortType
import loading.loadChannelsByGenre
import tvui.ChannelGroup
import tvui.ChannelGroupsState

/**
 * Loads the chosen category's channels and publishes them to the model. It then rebuilds genre
 * rows from category 0's full list and publishes them with a fresh counter before passing the
 * category list to onLoaded. The loading flag is set only when the favourites sort returns
 * nothing. A non-zero groupId queries the repository twice; groupId 0 reuses one list for both.
 */
suspend fun loadChannels(model: NewUiTvViewModel, groupId: Int, sortType: TvSortType, onLoaded: ((List<ChannelItem>) -> Unit)?) {
    // Показанный список категории отдаётся колбэку.
    val rawLoad = loadChannelsByGenre(model.tvRepository, groupId, sortType)
    model.genres.l(rawLoad)
    model.loading.l(sortType == TvSortType.FAVOURITES && rawLoad.isEmpty())
    val resp = rawLoad
    // Ряды по жанрам строятся по списку категории 0.
    val allChannels = when (groupId) {
        0 -> resp
        else -> loadChannelsByGenre(model.tvRepository, 0, sortType)
    }

    val epgState = model.epgState
    // Each call increments the model's counter, so the published state carries a larger value than
    // any earlier call's.
    model.lastSeenTime += 1L
    val updatedAt = model.lastSeenTime

    // Ключ ряда — id тега, а без id — значение, производное от имени тега.
    val genreById = LinkedHashMap<Int, Pair<String, MutableList<ChannelItem>>>()
    allChannels.forEach { channel ->
        channel.details.tags.orEmpty().forEach { tag ->
            val key = tag.id ?: (tag.name.length * 31 + tag.name.hashCode())
            val existing = genreById[key]
            if (existing == null) {
                genreById[key] = tag.name to mutableListOf(channel)
            } else {
                existing.second.add(channel)
            }
        }
    }
    var groups = genreById
        .map { (id, pair) -> ChannelGroup(id, pair.first, pair.second) }
        .sortedWith(compareBy(ChannelGroupSortKey, ChannelGroupName))
    if (groupId != 0) {
        // Ряд выбранной категории переносится в начало списка.
        groups = groups.filter { it.id == groupId } + groups.filter { it.id != groupId }
    }

    epgState.l(ChannelGroupsState(updatedAt, groups))

    // Gets the category list, not the category-0 list used for rows, and runs only after epgState
    // is set.
    onLoaded?.invoke(resp)
}
