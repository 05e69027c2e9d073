/*
 * Decodes one item response: a required metadata block together with the item itself.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodItemResponse(
    val meta: VodMetaDTO,
    val item: VodItemDTO
)
