/*
 * Wraps one VOD item's details, delivered under the response's data key.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.alterex.details.AlterexShowDetailsDTO
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GetAlterexShowDetailsResponse(
    val data: AlterexShowDetailsDTO,
)
