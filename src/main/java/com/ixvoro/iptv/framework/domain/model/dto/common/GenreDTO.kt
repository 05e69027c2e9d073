/*
 * Serializable genre record with id, title and count.
 */
package com.ixvoro.iptv.framework.domain.model.dto.common

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GenreDTO(
    val id: Int,
    val title: String,
    val count: Int,
) {
    /**
     * Has no backing field, so kotlinx.serialization does not serialize it.
     */
    val name: String get() = title
}
