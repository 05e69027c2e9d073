/*
 * Carries a decoded personal account reply; every field is nullable, and tariff nests a
 * PersonalAccountTariffDTO.
 */
package com.ixvoro.iptv.framework.domain.model.dto.personal_accout

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GetPersonalAccountInfoResponse(
     val personalAccount: Int?,
     val balance: Double?,
     val expiryDate: String?,
     val numberAdditionalAccounts: Int?,
     val active: Boolean?,
     val tariff: PersonalAccountTariffDTO?,
)
