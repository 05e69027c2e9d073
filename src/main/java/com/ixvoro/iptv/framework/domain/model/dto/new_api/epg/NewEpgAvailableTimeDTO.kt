/*
 * Serializable time point given as optional UTC text, local text and a numeric timestamp.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.epg

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NewEpgAvailableTimeDTO(
    val utc: String? = null,
    val local: String? = null,
    val ts: Long? = null,
)
