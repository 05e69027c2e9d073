package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**Recalcula la lista de géneros a partir de los canales*/
internal suspend fun refreshGenres(viewModel: NewUiTvViewModel) {
    val allChannels = viewModel.tvRepository.loadChannels(0, TvSortType.NUMBER) //trae todos los canales ordenados por número
    val allGenresLabel = viewModel.appContext.getString(R.string.newui_tv_all_genres)
    val genresMap = linkedMapOf<Int, GenreDTO>()//un género por id, en orden de aparición

    for (channel in allChannels) {
        val genres = channel.details.genres ?: emptyList()
        for (genre in genres) {
            // Genres without an id that share a name collapse into one entry.
            val id = genre.id ?: (genre.name.hashCode() + genre.name.length * 31)// ID derivado del nombre en caso de que no lo tenga
            // The first occurrence wins; channels come sorted by number, so the lowest-numbered
            // channel sets each genre's name and sortIndex.
            if (!genresMap.containsKey(id)) {//si no existe ya en el mapa lo crea
                genresMap[id] = GenreDTO(id, genre.name, genre.sortIndex)
            }
        }
    }

    val genresList = genresMap.values;
    val orderedGenres = genresList.sortedWith(
        ua.h_2.W({ item: GenreDTO -> item.sortIndex }, { item: GenreDTO -> item.name })
    )
    // Appended after sorting, so it always ends up last despite sortIndex 0.
    val allGenresItem = GenreDTO(
        id = 0,
        name = allGenresLabel,
        sortIndex = 0
    )

    //géneros ordenados y "todos los géneros" al final
    viewModel.genres.value = orderedGenres + listOf(allGenresItem)
}
