package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import app.screen.VodDetailsParams
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.presentation.activities.MainActivity

/**
 * Builds details from the list item plus fetched actors and description. Null fields get fixed
 * placeholder texts. Requires a MainActivity host.
 */
class ShowDetailsSuccessCallback(
    private val movie: AlterexShowDTO_Num1?,
    private val fragment: AlterexShowSelectFragment
) : (GetAlterexShowDetailsResponse) -> Unit {
    override fun invoke(details: GetAlterexShowDetailsResponse) {
        // A null list item means no navigation.
        movie?.let { movie ->
            val vodDetails = VodDetailsParams (
                id = movie.id,
                title = movie.title ?: "Unknown Title",
                ageRating = movie.ageRating ?: "Unknown Age",
                releaseYear = movie.releaseYear,
                rating = movie.rating,
                actors = details.data.actors ?: "No actors listed",
                genre = movie.genre ?: "Genre not specified",
                country = movie.country ?: "Country not specified",
                directors = movie.director ?: "Director unknown",
                description = details.data.description ?: "No description available",
                posterUrl = movie.posterUrl ?: "default_poster_url"
            )
            (fragment.navigation as MainActivity).navigateToVodDetails(vodDetails)
        }
    }
}
