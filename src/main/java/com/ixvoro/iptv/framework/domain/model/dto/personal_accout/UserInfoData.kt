/*
 * Account details nested as the data field of UserInfoResponse, decoded from JSON with
 * kotlinx.serialization.
 */
package com.ixvoro.iptv.framework.domain.model.dto.personal_accout

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON that omits any key still decodes, with that value left
 * null.
 */
@Serializable
@Keep
data class UserInfoData(
    val telegram: String? = null,
    val telegramId: Long? = null,
    val balance: Double? = null,
    val subscription: String? = null,
    val blocked: Boolean? = null,
    val subscriptionActive: Boolean? = null,
    val isActive: Boolean? = null,
    val subscriptionExpires: String? = null,
    val username: String? = null,
    val email: String? = null,
    val userId: Long? = null,
    val registrationDate: String? = null,
    val deviceLimit: Int? = null,
    val transactions: List<TransactionDTO>? = null
)
