/*
 * Serializable artwork pair; image1x is never null, whereas image2x may be absent or null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartSeriesArtworkDTO(
    val image1x: String = "",
    val image2x: String? = null
)
