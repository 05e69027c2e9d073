package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * How to play an item: a direct play_url, an episode URL template with {episode}, or a server
 * path (cmd) on the VOD stream host.
 */
@Keep
@Serializable
data class VodStreamDTO(
    val play_url: String? = null,
    val episode_url_template: String? = null,
    val cmd: String? = null,
)
