/*
 * Response metadata in which all four fields are required; none has a default, so a missing key
 * makes decoding fail.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class VodMetaDTO(
    val source: String,
    val generated_at: String,
    val synced_at: String,
    val total_items: Int
)
