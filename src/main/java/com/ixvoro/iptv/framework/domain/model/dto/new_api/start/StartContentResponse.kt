/*
 * Decoded content response where success defaults to true, omitted movie and series lists become
 * empty, and omitted genres or error stay null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartContentResponse(
    val success: Boolean = true,
    val total: Int = 0,
    val movies: List<StartMovieDTO> = emptyList(),
    val series: List<StartSeriesDTO> = emptyList(),
    val genres: List<StartGenreDTO>? = null,
    val error: String? = null
)
