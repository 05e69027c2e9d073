/*
 * Genre record that needs id and title when decoded, while count defaults to zero.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class StartGenreDTO(
    val id: String,
    val title: String,
    val count: Int = 0
)
