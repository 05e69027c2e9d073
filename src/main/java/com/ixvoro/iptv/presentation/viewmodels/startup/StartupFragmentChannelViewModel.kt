package com.ixvoro.iptv.presentation.viewmodels.startup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.data.repository.tv.TvChannelCacheRepository
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Genre lists of the main menu's START and TV items. TV genres are the channel groups of the
 * channel list the login delivered, in the order they first appear, each with its channel count.
 */
@HiltViewModel
class StartupFragmentChannelViewModel @Inject constructor(
    private val startAlterexRepository: StartAlterexRepository,
    private val channelCacheRepository: TvChannelCacheRepository
) : ViewModel() {

    fun getStartGenres(onSuccess: (GetTVGenreListResponse) -> Unit, onFailure: (Throwable) -> Unit) {
        viewModelScope.safeLaunch(context = Dispatchers.IO, onError = { onFailure(it) }) {
            onSuccess(startAlterexRepository.getGenres())
        }
    }

    fun getTvGenres(onSuccess: (GetTVGenreListResponse) -> Unit, onFailure: (Throwable) -> Unit) {
        viewModelScope.safeLaunch(context = Dispatchers.IO, onError = { onFailure(it) }) {
            // The menu may open before the channels are back in memory (start from the cache).
            if (ChannelMemoryCache.isEmpty()) {
                channelCacheRepository.loadChannelsFromCache()
            }
            val genres = LinkedHashMap<Int, GenreDTO>()
            ChannelMemoryCache.channels.forEach { channel ->
                channel.entity.genres?.forEach { genre ->
                    genres[genre.id] = GenreDTO(genre.id, genre.title, (genres[genre.id]?.count ?: 0) + 1)
                }
            }
            onSuccess(GetTVGenreListResponse(genres.values.toList()))
        }
    }
}
