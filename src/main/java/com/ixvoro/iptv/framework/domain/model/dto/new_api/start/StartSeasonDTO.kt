/*
 * Serializable season model; only number lacks a default, so input without it fails to decode.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartSeasonDTO(
    val id: String? = null,
    val number: Int,
    val title: String? = null,
    val episodes: List<StartEpisodeDTO> = emptyList(),
    val episodesCount: Int? = null
)
