/*
 * Wraps one content type's genre list, which defaults to empty when the field is absent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VodTypeFacetsDTO(
    val genres: List<VodGenreDTO> = emptyList()
)
