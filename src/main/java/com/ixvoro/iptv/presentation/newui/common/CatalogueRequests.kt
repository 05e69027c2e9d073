package com.ixvoro.iptv.presentation.newui.common

import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import java.io.IOException
import playback.PlayUrlResolver

/** One page of the VOD catalogue, [perPage] films sorted by [sortBy] ([sortOrder] asc/desc). */
suspend fun AlterexRepository.getShowListAll(
    perPage: Int,
    page: Int,
    sortBy: String,
    sortOrder: String,
): GetAlterexShowListAllResponse {
    var answer: GetAlterexShowListAllResponse? = null
    var failure: String? = null
    getShowList(page, perPage, null, null, sortBy, sortOrder, { failure = it }, { answer = it })
    return answer ?: throw IOException(failure ?: "VOD: пустой ответ на страницу $page")
}

/** One page of the START catalogue (the service's own order; the sort is not offered there). */
@Suppress("UNUSED_PARAMETER")
suspend fun StartAlterexRepository.getShowListAll(
    perPage: Int,
    page: Int,
    sortBy: String,
    sortOrder: String,
): GetAlterexShowListAllResponse = getMoviesCompatible(perPage, page)

/**
 * The play URL of a START film by its catalogue id (the list's number for the film): the URL the
 * list carried, else one built from the film's own START id.
 */
suspend fun StartAlterexRepository.getPlayUrl(listId: String): String = PlayUrlResolver.resolve(this, listId)
