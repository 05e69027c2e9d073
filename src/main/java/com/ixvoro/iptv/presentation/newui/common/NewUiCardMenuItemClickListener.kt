/*
 * Closes the menu dialog first, then passes the clicked item's action to its onSelected callback,
 * if one is set.
 */
package com.ixvoro.iptv.presentation.newui.common

import cardmenu.NewUiCardMenuItem

internal class NewUiCardMenuItemClickListener(
    val fragment: NewUiCardMenuDialogFragment,
) : (NewUiCardMenuItem) -> Unit {
    override fun invoke(item: NewUiCardMenuItem) {
        fragment.closeMenu(update = false, releaseKeyGuard = false)
        fragment.onSelected?.invoke(item.action)
    }
}
