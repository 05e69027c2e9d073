/*
 * Success callback for a show-details load: it builds VodDetailsArgs from the selected show and
 * the loaded details and opens the details screen, doing nothing when the show is null. Empty
 * strings become fixed placeholder texts, a year that doesn't parse becomes null, and missing
 * genres become a placeholder. Genre titles are joined with comma and space, so Drama and Crime
 * give "Drama, Crime".
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import screen.VodDetailsArgs
import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1

class ShowDetailsSuccessCallback(
    private val movie: AlterexShowDTO_Num1?,
    private val fragment: AlterexShowSelectFragment
) : (GetAlterexShowDetailsResponse) -> Unit {
    override fun invoke(details: GetAlterexShowDetailsResponse) {
        movie?.let { movie ->
            val vodDetails = VodDetailsArgs(
                title = movie.title.ifEmpty { "Unknown Title" },
                age = movie.age.ifEmpty { "Unknown Age" },
                time = details.data.time,
                year = movie.year.toIntOrNull(),
                actors = details.data.actors.ifEmpty { "No actors listed" },
                genre = movie.genres?.joinToString(", ") { it.title } ?: "Genre not specified",
                country = movie.country.ifEmpty { "Country not specified" },
                director = movie.director.ifEmpty { "Director unknown" },
                description = details.data.description.ifEmpty { "No description available" },
                poster = movie.poster.ifEmpty { "default_poster_url" }
            )
            // Uses the fragment's lateinit navigation, which is set only after its onCreateView
            // has run.
            fragment.navigation.navigateToVodDetails(vodDetails)
        }
    }
}
