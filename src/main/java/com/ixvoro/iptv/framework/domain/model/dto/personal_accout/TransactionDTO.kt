/*
 * Describes one account transaction; type, amount and date must be present, while the other fields
 * default to null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.personal_accout

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TransactionDTO(
    val type: String,
    val method: String? = null,
    val amount: Double,
    val date: String,
    val description: String? = null,
    val fromUser: String? = null
)
