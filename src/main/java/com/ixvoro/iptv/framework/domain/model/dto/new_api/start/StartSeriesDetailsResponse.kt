/*
 * Wraps a series lookup: success defaults to true, and series and error stay null unless sent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartSeriesDetailsResponse(
    val success: Boolean = true,
    val series: StartSeriesDTO? = null,
    val error: String? = null,
)
