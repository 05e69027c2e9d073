package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

// Maps a genre to its title.
internal object GenreTitleSelector : (GenreDTO) -> String {
    /**
     * Declared as a function type so it can be passed wherever a (GenreDTO) -> String is expected.
     */
    override fun invoke(genreResponse: GenreDTO): String = genreResponse.title
}
