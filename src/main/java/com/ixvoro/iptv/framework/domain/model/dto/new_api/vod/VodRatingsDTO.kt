/*
 * Ratings of a VOD item: Kinopoisk and IMDb ratings plus age and MPAA labels, each null when
 * missing.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VodRatingsDTO(
    val kinopoisk: VodKinopoiskRatingDTO? = null,
    val imdb: VodImdbRatingDTO? = null,
    val age: String? = null,
    val mpaa: String? = null,
)
