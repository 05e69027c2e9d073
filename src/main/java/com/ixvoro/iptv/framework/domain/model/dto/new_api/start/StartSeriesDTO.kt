/*
 * Holds one decoded series record. Only id is required: every other property has a default, so a
 * payload without those keys still decodes. Snake_case keys map through SerialName.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing year, adult or title decodes to 0, 0 or empty, which looks the same as a sent value.
 * Nullable lists and counts stay null when absent.
 */
@Serializable
@Keep
data class StartSeriesDTO(
    val id: String,
    val title: String = "",
    @SerialName("original_title")
    val originalTitle: String? = null,
    val year: Int = 0,
    val rating: Double? = null,
    val genres: List<String> = emptyList(),
    val description: String? = null,
    val country: String? = null,
    val director: String? = null,
    val actors: List<String>? = null,
    val age: String? = null,
    val adult: Int = 0,
    val horizontal: StartSeriesArtworkDTO? = null,
    val poster: String? = null,
    val seasons: List<StartSeasonDTO>? = null,

    @SerialName("seasons_count")
    val seasonsCount: Int? = null,
    @SerialName("episodes_count")
    val episodesCount: Int? = null,
    @SerialName("added_at")
    val addedAt: String? = null,
)
