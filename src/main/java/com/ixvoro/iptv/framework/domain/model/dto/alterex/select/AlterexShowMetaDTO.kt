/*
 * Holds paging metadata for a list response, decoded with kotlinx.serialization.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex.select

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.common.MetaLinkDTO
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlterexShowMetaDTO(
    val servertime: Int,
    val current_page: Int,
    val from: Int,
    val last_page: Int,
    val links: List<MetaLinkDTO>,
    val path: String,
    val per_page: Int,
    val to: Int,
    val total: Int
)
