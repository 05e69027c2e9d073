/*
 * Holds an id, score and vote count; each is optional and becomes null when its key is absent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodKinopoiskRatingDTO(
    val id: String? = null,
    val rating: Double? = null,
    val votes: Int? = null
)
