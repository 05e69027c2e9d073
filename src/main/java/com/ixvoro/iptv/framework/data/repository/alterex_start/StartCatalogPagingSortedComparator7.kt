/*
 * Turns a movie's year text into an Int, treating text that does not parse as 0.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieDTO

object StartCatalogPagingSortedComparator7 : (StartMovieDTO) -> Int {

    override fun invoke(movie: StartMovieDTO): Int {
        // For example "2019" gives 2019, while "2019-2020" or "abc" gives 0.
        return movie.year.toIntOrNull() ?: 0
    }
}
