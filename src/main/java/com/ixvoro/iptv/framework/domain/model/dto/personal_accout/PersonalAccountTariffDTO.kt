/*
 * Describes the tariff nested in the account reply; every field defaults to null, so keys missing
 * from the input decode as null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.personal_accout

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class PersonalAccountTariffDTO (
    val id: Int? = null,
    val name: String? = null,
    val period: String? = null,
    val currency: Double? = null,
    val basePrice: Double? = null,
    val additionalAccountPrice: Double? = null,
    val fullPrice: Double? = null,
)
