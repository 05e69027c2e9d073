/*
 * Episode record where only number is required, so decoding fails without it, and every other
 * field is nullable and defaults to null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartEpisodeDTO(
    val id: String? = null,
    val number: Int,
    val title: String? = null,
    val originalTitle: String? = null,
    val duration: Int? = null,
    val streamUrl: String? = null,
    val poster: String? = null
)
