/*
 * Holds one show record decoded with kotlinx.serialization; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex.select

import androidx.annotation.Keep
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import kotlinx.serialization.Serializable

/**
 * Only streamUrl and originalId have defaults, so only they may be missing from the input; genres
 * accepts null but has no default.
 */
@Serializable
@Keep
data class AlterexShowDTO_Num2(
    val id: Int,
    val name: String,
    val added: Int,
    val poster: String,
    val time: Int,
    val year: Int,
    val rating: Double,
    val country: String,
    val age: String,
    val adult: Int,
    val director: String,
    val genres: List<GenreDTO>?,
    val ratingMPA: String,
    val category: String,
    val streamUrl: String? = null,
    val originalId: String? = null
)
