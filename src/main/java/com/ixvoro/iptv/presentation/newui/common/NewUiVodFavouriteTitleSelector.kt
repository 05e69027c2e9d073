/*
 * Maps a genre DTO to its title string.
 */
package com.ixvoro.iptv.presentation.newui.common

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

internal val NewUiVodFavouriteTitleSelector: (GenreDTO) -> String = { dto ->
    dto.title
}
