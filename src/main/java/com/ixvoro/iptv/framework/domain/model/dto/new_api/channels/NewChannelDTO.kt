/*
 * Serializable channel entry nested in the login response; only catchup is optional, becoming null
 * when its key is absent.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.channels

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NewChannelDTO(
    val id: String,
    val name: String,
    val group: String,
    val logo: String,
    val stream_url: String,
    val epg_id: String,
    val age_restriction: String,
    val dvr_enabled: Boolean,
    val dvr_days: String,
    val catchup: NewCatchupDTO? = null,
)
