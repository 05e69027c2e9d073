/*
 * Poster and backdrop images of a VOD item, each null when absent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VodArtworkDTO(
    val poster: String? = null,
    val backdrop: String? = null,
)
