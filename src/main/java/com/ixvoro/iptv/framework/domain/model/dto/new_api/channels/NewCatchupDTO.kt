/*
 * Serializable catch-up settings for a channel; every field, including catchup_days and timeshift,
 * is kept as a string.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.channels

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NewCatchupDTO(
    val mode: String,
    val catchup_days: String,
    val catchup_source: String,
    val timeshift: String,
)
