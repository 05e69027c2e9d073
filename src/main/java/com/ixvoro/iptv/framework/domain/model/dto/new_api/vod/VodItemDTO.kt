/*
 * Models a catalog item decoded with kotlinx.serialization, nesting artwork, people, ratings,
 * qualities, stream and flags objects, and for series a list of seasons, each holding its
 * episodes.
 */
package com.ixvoro.iptv.framework.domain.model.dto.new_api.vod

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys; fields without defaults, such as year, artwork and
 * stream, must be present or decoding throws.
 */
@Keep
@Serializable
data class VodItemDTO(
    val id: Int,
    val title: String = "",
    val original_title: String = "",
    val year: Int,
    val country: String = "",
    val duration_min: Int = 0,
    val category_id: Int,
    val is_series: Boolean,
    val episodes_count: Int? = null,
    val episodes: List<Int>? = null,
    val artwork: VodArtworkDTO,
    val genres: List<VodGenreDTO>? = null,
    val cat_genre_ids: List<Int>? = null,
    val people: VodPeopleDTO? = null,
    val ratings: VodRatingsDTO? = null,
    val qualities: VodQualitiesDTO,
    val stream: VodStreamDTO,
    val flags: VodFlagsDTO,
    val added_at: String,
    val today: Boolean,
    val description: String? = null,
    val seasons: List<VodSeasonDTO>? = null
)

/** A season of a series item (include=episodes|all) with its episodes. */
@Serializable
data class VodSeasonDTO(
    val number: Int,
    val episodes: List<VodEpisodeDTO> = emptyList()
)

/**
 * Only number is required; duration_min becomes 0 when the key is absent.
 */
@Serializable
data class VodEpisodeDTO(
    val number: Int,
    val title: String? = null,
    val duration_min: Int = 0,
    val play_url: String? = null
)
