package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import filters.VideotekaFilter
import gridmodel.GridCard
import java.io.IOException
import model.ShowListItem
import settings.AuthTokenProvider

/** The film id of a catalogue card (its id is the film's numeric id); -1 if it has none. */
val GridCard.showId: Int get() = id.toIntOrNull() ?: -1

/** The films of a page as the grid takes them: at most [perPage]. */
fun List<AlterexShowDTO_Num2>.toShows(perPage: Int): List<AlterexShowDTO_Num2> = take(perPage)

/** One page of the VOD catalogue of genre [genreId] (0 = all), [perPage] films in the given order. */
suspend fun AlterexRepository.getShowListByGenre(
    perPage: Int,
    page: Int,
    sortBy: String,
    sortOrder: String,
    genreId: Int,
): GetAlterexShowListAllResponse {
    var answer: GetAlterexShowListAllResponse? = null
    var failure: String? = null
    val category = if (genreId == 0) null else genreId.toString()
    getShowList(page, perPage, null, category, sortBy, sortOrder, { failure = it }, { answer = it })
    return answer ?: throw IOException(failure ?: "VOD: пустой ответ на страницу $page")
}

/** The films with a remembered playback position (the «history»). */
suspend fun AlterexRepository.getHistory(): List<ShowListItem> = getMemorizedTimeShows()

/** The favourite films. */
suspend fun AlterexRepository.getFavourites(): List<ShowListItem> = getFavouriteShows()

/** True while the adult session (the 18+ password entered last) is open. */
fun AuthTokenProvider.isAdultAllowed(): Boolean = isPasswordSessionValid()

/** True when genre [title] is adult and the adult session is not open. */
fun VideotekaFilter.needsPassword(title: String, adultAllowed: Boolean): Boolean = isLockedGenre(title, adultAllowed)
