/*
 * Serializable model of an EPG availability window, holding optional start and end times plus a
 * total day count.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.epg

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON with any of these keys absent still decodes.
 */
@Keep
@Serializable
data class NewEpgAvailableDTO(
    val from: NewEpgAvailableTimeDTO? = null,
    val to: NewEpgAvailableTimeDTO? = null,
    val days_total: Int? = null,
)
