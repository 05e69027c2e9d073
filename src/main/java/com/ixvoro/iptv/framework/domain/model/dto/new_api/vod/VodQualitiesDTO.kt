package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Two required integers, read from the hd and sd keys, with no default for either.
 */
@Serializable
@Keep
data class VodQualitiesDTO(
    val hd: Int,
    val sd: Int
)
