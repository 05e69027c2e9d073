package com.ixvoro.iptv.presentation.newui.home

import androidx.annotation.DrawableRes

/** One card of a home row: a channel, a film or a shortcut. [index] points into its section's list. */
data class NewUiHomeCard(
    val id: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String?,
    @DrawableRes val placeholderRes: Int,
    val index: Int = 0,
    val isVod: Boolean = false,
    val shape: NewUiHomeCardShape = NewUiHomeCardShape.WIDE,
    val isShortcut: Boolean = false,
    @DrawableRes val iconRes: Int = 0,
)

/** One row of the home screen; [loading] until its first load ends. */
data class NewUiHomeSection(
    val id: NewUiHomeSectionId,
    val title: String,
    val cards: List<NewUiHomeCard> = emptyList(),
    val loading: Boolean = true,
    val alwaysVisible: Boolean = false,
)
