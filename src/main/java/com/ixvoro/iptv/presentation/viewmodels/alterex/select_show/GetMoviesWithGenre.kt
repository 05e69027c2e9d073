/*
 * Fetches one page of shows for a genre, together with the sort settings held in uiState. The
 * response DTOs are converted into ShowPage models one field at a time. The result then replaces
 * the movie list in uiState.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import kotlinx.coroutines.flow.update
import model.PageLink
import model.PageMeta
import model.ShowListItem
import model.ShowPage

internal suspend fun AlterexShowSelectViewModel.getMoviesWithGenre(
    genreId: Int,
    page: Int,
    limit: Int
) {
    // The title comes from the state rather than from a parameter, so the request carries whatever
    // title is stored there when this runs.
    val genreTitle = uiState.value.genreTitle
    // The page is sent one higher, so page 0 asks the API for page 1.
    val response = repository.getShowsByGenre(
        genreId = genreId,
        perPage = limit,
        page = page + 1,
        genre = genreTitle,
        sortBy = uiState.value.sortBy.apiValue,
        sortByOrder = uiState.value.sortOrder.apiValue
    )

    // Each show's genre titles are joined with ", ", so Drama and Crime become "Drama, Crime", and
    // a null genre list becomes an empty string. Every item gets loved = false, and meta.links is
    // copied one link at a time.
    val paged = ShowPage(
        items = response.getData().map { show ->
            ShowListItem(
                id = show.getId(),
                name = show.getName(),
                added = show.getAdded(),
                poster = show.getPoster(),
                rating = show.getRating(),
                age = show.getAge(),
                ganre = show.getGenres().orEmpty().map { it.getTitle() }.joinToString(", "),
                country = show.getCountry(),
                director = show.getDirector(),
                year = show.getYear(),
                time = show.getTime(),
                ratingMPA = show.getRatingMPA(),
                adult = show.getAdult(),
                loved = false
            )
        },
        meta = response.getMeta().let { dto ->
            PageMeta(
                servertime = dto.getServertime(),
                current_page = dto.getCurrent_page(),
                from = dto.getFrom(),
                last_page = dto.getLast_page(),
                links = dto.getLinks().map { link ->
                    PageLink(
                        url = link.getUrl(),
                        label = link.getLabel(),
                        active = link.getActive()
                    )
                },
                path = dto.getPath(),
                per_page = dto.getPer_page(),
                to = dto.getTo(),
                total = dto.getTotal()
            )
        }
    )

    // Each call replaces the list instead of adding to it, and the selection goes back to index
    // zero.
    uiState.update { state ->
        state.copy(
            movies = paged.items,
            selectedMovieIndex = 0,
            selectedPage = paged.meta?.last_page ?: 1
        )
    }
}
