/*
 * Hands a movie's genres to d_2.K and returns whatever that yields, typed as Any?.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieDTO

object StartGenreFilterResolveSlug2 : (StartMovieDTO) -> Any? {

    override fun invoke(movie: StartMovieDTO): Any? {
        return kotlin.collections.d_2.K(movie.genres)
    }
}
