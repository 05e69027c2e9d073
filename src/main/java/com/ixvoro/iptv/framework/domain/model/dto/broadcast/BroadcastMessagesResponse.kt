package com.ixvoro.iptv.framework.domain.model.dto.broadcast

import androidx.annotation.Keep

/**
 * Body of broadcasts.json and api/broadcasts, read with Gson.
 */
@Keep
data class BroadcastMessagesResponse(
    val success: Boolean = false,
    val messages: List<BroadcastMessageDTO> = emptyList(),
)
