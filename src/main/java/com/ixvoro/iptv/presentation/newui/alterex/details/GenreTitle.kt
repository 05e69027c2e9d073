package com.ixvoro.iptv.presentation.newui.alterex.details

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/** Maps a genre to its title. */
internal val genreTitle: (GenreDTO) -> String = { it.title }
