/*
 * Holds one serializable page of movies and categories; every field has a default, so an empty
 * object decodes as a successful, empty first page.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartMovieResponse(
    val success: Boolean = true,
    val categories: List<StartCategoryDTO> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 20,
    val movies: List<StartMovieDTO> = emptyList(),
    val error: String? = null
)
