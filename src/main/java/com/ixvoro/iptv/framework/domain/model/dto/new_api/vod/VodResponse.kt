package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One page of vod/index.php: the items, the genre facets (include_facets=1), the catalogue meta
 * and the paging.
 */
@Keep
@Serializable
data class VodResponse(
    val meta: VodMetaDTO,
    val items: List<VodItemDTO> = emptyList(),
    val facets: VodFacetsDTO? = null,
    val pagination: VodPaginationDTO,
)

@Keep
@Serializable
data class VodFacetsDTO(
    val genres: List<VodGenreDTO> = emptyList(),
    val by_type: VodFacetsByTypeDTO? = null,
)
