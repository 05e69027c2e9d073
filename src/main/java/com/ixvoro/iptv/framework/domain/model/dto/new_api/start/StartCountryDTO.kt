/*
 * Country record of code and title, both decoding to empty strings when omitted.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartCountryDTO(
    val code: String = "",
    val title: String = ""
)
