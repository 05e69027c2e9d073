/*
 * Serializable genre entry pairing a string id with its display title.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodGenreDTO(
    val id: String,
    val title: String
)
