/*
 * Paging counters for a list response; all four integers are required and not range-checked here.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodPaginationDTO(
    val page: Int,
    val per_page: Int,
    val pages: Int,
    val total_items: Int
)
