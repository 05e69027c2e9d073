/*
 * Wraps a user-info reply; a missing success key decodes as false, and a missing message or data
 * decodes as null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.personal_accout

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserInfoResponse(
    val success: Boolean = false,
    val message: String? = null,
    val data: UserInfoData? = null
)
