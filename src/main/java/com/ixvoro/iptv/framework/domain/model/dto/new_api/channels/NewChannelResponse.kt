package com.ixvoro.iptv.framework.domain.model.dto.new_api.channels

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** The channel list of the login answer, as handed to NewApiConverter. */
@Keep
@Serializable
data class NewChannelResponse(
    val channels: List<NewChannelDTO>,
)
