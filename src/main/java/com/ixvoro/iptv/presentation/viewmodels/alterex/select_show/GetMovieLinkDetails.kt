/*
 * Loads a show's details by id and passes them to onSuccess; a repository exception is not caught
 * here and reaches the caller.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse

internal suspend fun AlterexShowSelectViewModel.getMovieLinkDetails(
    showId: String,
    onSuccess: (GetAlterexShowDetailsResponse) -> Unit,
) {
    val response = repository.getShowDetails(showId)
    onSuccess(response)
}
