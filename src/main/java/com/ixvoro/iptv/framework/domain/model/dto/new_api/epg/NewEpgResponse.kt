package com.ixvoro.iptv.framework.domain.model.dto.new_api.epg

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Answer of info.php: the programmes of one channel (epg_data). time and time_to are epoch
 * seconds.
 */
@Keep
@Serializable
data class NewEpgResponse(
    val epg_data: List<NewEpgProgramDTO> = emptyList(),
    val items: List<NewEpgProgramDTO>? = null,
    val available: NewEpgAvailableDTO? = null,
)

@Keep
@Serializable
data class NewEpgProgramDTO(
    val time: Long,
    val time_to: Long,
    val name: String,
    val descr: String = "",
)
