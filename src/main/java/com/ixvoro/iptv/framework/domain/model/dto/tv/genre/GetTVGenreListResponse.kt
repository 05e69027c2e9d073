package com.ixvoro.iptv.framework.domain.model.dto.tv.genre

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import kotlinx.serialization.Serializable

/** A list of genres (TV, VOD or START catalogue). */
@Keep
@Serializable
data class GetTVGenreListResponse(
    val data: List<GenreDTO>,
    val meta: GenreListMetaDTO? = null,
)

@Keep
@Serializable
data class GenreListMetaDTO(
    val total: Int,
    val count: Int,
    val ts: Long,
)
