/*
 * Credits for one title: the director is required, while a missing actors key decodes as an empty
 * list.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodPeopleDTO(
    val director: String,
    val actors: List<String> = emptyList()
)
