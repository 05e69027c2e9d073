/*
 * Holds an optional rating and vote count, each defaulting to null when absent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VodImdbRatingDTO(
    val rating: Double? = null,
    val votes: Int? = null
)
