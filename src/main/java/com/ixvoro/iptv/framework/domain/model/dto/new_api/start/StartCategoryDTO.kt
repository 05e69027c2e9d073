/*
 * Category record decoded by kotlinx.serialization, where any omitted field becomes an empty
 * string.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartCategoryDTO(
    val url: String = "",
    val slug: String = "",
    val title: String = ""
)
