package com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import kotlinx.serialization.Serializable

/** One page of the VOD catalogue: the items, the page links and the paging meta. */
@Keep
@Serializable
data class GetAlterexShowListAllResponse(
    val data: List<AlterexShowDTO_Num2>,
    val links: AlterexShowListAllLinksDTO,
    val meta: AlterexShowMetaDTO,
)

@Keep
@Serializable
data class AlterexShowListAllLinksDTO(
    val first: String?,
    val last: String?,
    val prev: String?,
    val next: String?,
)
