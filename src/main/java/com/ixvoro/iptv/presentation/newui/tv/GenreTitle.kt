package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**
 * Function object returning a genre's title unchanged.
 */
internal object GenreTitle : (GenreDTO) -> String {
    override fun invoke(p1: GenreDTO): String =
        p1.title
}
