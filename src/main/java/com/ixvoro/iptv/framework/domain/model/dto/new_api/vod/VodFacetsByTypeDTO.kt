/*
 * Splits VOD genre facets into movies and series; a missing part deserializes as null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VodFacetsByTypeDTO(
    val movies: VodTypeFacetsDTO? = null,
    val series: VodTypeFacetsDTO? = null
)
