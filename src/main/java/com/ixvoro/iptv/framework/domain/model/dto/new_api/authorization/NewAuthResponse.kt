/*
 * Serializable login response holding channels, an expiry string or an error; success, token and
 * user are computed from those fields, not read from the payload.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.new_api.channels.NewChannelDTO
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NewAuthResponse(
    val channels: List<NewChannelDTO>? = null,
    val subscription_expires: String? = null,
    val error: String? = null,
) {
    // Login state derived from the response content
    val success: Boolean get() = channels != null && error == null
    /**
     * An empty channel list with null error still counts as success, yielding "authenticated".
     */
    val token: String? get() = if (success) "authenticated" else null
    val user: String? get() = if (success) "user" else null
}
