package com.ixvoro.iptv.framework.domain.model.dto.broadcast

import androidx.annotation.Keep

/**
 * One operator message from broadcasts.json or api/broadcasts, read with Gson. Times are epoch
 * milliseconds; a message without expiresAt never expires.
 */
@Keep
data class BroadcastMessageDTO(
    val id: String = "",
    val title: String = "",
    val message: String = "",
    val type: MessageType = MessageType.INFO,
    val priority: Priority = Priority.NORMAL,
    val createdAt: Long = 0L,
    val expiresAt: Long? = null,
    val dismissible: Boolean = true,
    val actionUrl: String? = null,
    val actionText: String? = null,
) {
    val isExpired: Boolean
        get() = expiresAt != null && expiresAt > 0 && expiresAt < System.currentTimeMillis()

    enum class MessageType { INFO, WARNING, ERROR, SUCCESS, PROMO }

    enum class Priority { LOW, NORMAL, HIGH }
}
