package com.ixvoro.iptv.framework.domain.model.dto.alterex.details

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import kotlinx.serialization.Serializable

/**
 * Details of one VOD item. A series has seasons, each with its episodes (series); a film has
 * none. time is the duration in minutes.
 */
@Keep
@Serializable
data class AlterexShowDetailsDTO(
    val id: Int,
    val name: String,
    val origName: String,
    val description: String,
    val poster: String,
    val time: Int,
    val age: String,
    val country: String,
    val year: Int,
    val director: String,
    val actors: String,
    val rating: Float,
    val ratingMPA: String,
    val category: String,
    val adult: Int,
    val added: Int,
    val seasonsCount: Int,
    val genres: List<GenreDTO>,
    val seasons: List<AlterexSeasonDetailsDTO>?,
    val countries: List<String>,
)

@Keep
@Serializable
data class AlterexSeasonDetailsDTO(
    val number: Int,
    val series: List<AlterexEpisodeDetailsDTO>,
)

@Keep
@Serializable
data class AlterexEpisodeDetailsDTO(
    val number: Int,
)
