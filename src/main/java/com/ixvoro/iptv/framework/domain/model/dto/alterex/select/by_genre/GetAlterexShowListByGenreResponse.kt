package com.ixvoro.iptv.framework.domain.model.dto.alterex.select.by_genre

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import kotlinx.serialization.Serializable

/** One page of the VOD catalogue of one genre. */
@Keep
@Serializable
data class GetAlterexShowListByGenreResponse(
    val data: List<AlterexShowDTO_Num2>,
    val meta: AlterexShowMetaDTO,
)
