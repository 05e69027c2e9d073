package com.ixvoro.iptv.framework.domain.model.dto.new_api.start

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A film of the START catalogue. year, duration (milliseconds) and rating come as text.
 */
@Serializable
@Keep
data class StartMovieDTO(
    val id: String,
    val title: String = "",
    val year: String = "",
    val duration: String? = null,
    val rating: String? = null,
    @SerialName("age_rating")
    val ageRating: String? = null,
    val countries: List<StartCountryDTO> = emptyList(),
    val genres: List<StartGenreDTO> = emptyList(),
    val poster: String = "",
    @SerialName("stream_url")
    val streamUrl: String = "",
    @SerialName("is_premier")
    val isPremier: Boolean = false,
    val description: String? = null,
)
