package com.ixvoro.iptv.presentation.newui.common

import androidx.fragment.app.Fragment

/** The card menu of a channel: favourites add/remove and, when the channel has one, its archive. */
object ChannelActionsDialog {
    fun show(
        fragment: Fragment,
        title: String,
        onAdd: () -> Unit,
        onRemove: () -> Unit,
        hasArchive: Boolean,
        onArchive: () -> Unit,
        isFavourite: suspend () -> Boolean = { false },
    ) {
        showFavoriteDialog(
            fragment,
            title,
            isFavourite,
            { add -> if (add) onAdd() else onRemove() },
            hasArchive,
            onArchive,
        )
    }
}
