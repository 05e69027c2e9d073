package com.ixvoro.iptv.presentation.newui.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.extensions.safeLaunch
import logging.AppLogger

/**
 * Opens the card menu of [fragment] for a card titled [title]: add to or remove from favourites
 * (as [readFavouriteState] tells), and the archive when [archiveEnabled]. [onFavourite] gets the
 * state chosen: true adds, false removes.
 */
fun showFavoriteDialog(
    fragment: Fragment,
    title: String,
    readFavouriteState: suspend () -> Boolean,
    onFavourite: suspend (Boolean) -> Unit,
    archiveEnabled: Boolean,
    onArchiveOpen: (() -> Unit)?,
) {
    val owner = fragment.viewLifecycleOwner
    owner.lifecycleScope.safeLaunch(onError = { AppLogger.warn("NewUiCardMenu: меню не открыто — ${it.message}") }) {
        openCardMenu(fragment, fragment.childFragmentManager, owner, readFavouriteState, title, archiveEnabled, onArchiveOpen, onFavourite)
    }
}

/** [showFavoriteDialog] as the touch catalogue calls it. */
fun showConfirmActionDialog(
    fragment: Fragment,
    title: String,
    readFavouriteState: suspend () -> Boolean,
    onFavourite: suspend (Boolean) -> Unit,
    archiveEnabled: Boolean,
    onArchiveOpen: (() -> Unit)?,
) = showFavoriteDialog(fragment, title, readFavouriteState, onFavourite, archiveEnabled, onArchiveOpen)

/** A catalogue list item as the player and the favourites store take it. */
fun toShowDto(show: AlterexShowDTO_Num2): AlterexShowDTO_Num1 = AlterexShowDTO_Num1(
    id = show.id.toString(),
    quality = "",
    name = show.name,
    added = show.added.toString(),
    addedSortKey = show.added,
    poster = show.poster,
    rating = show.rating.toString(),
    age = show.age,
    genres = show.genres,
    director = show.director,
    country = show.country,
    ratingMPA = show.ratingMPA,
    adult = show.adult,
    year = show.year.toString(),
    time = show.time.toString(),
)
