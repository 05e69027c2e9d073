package com.ixvoro.iptv.presentation.newui.settings.dialogs

import portalselect.NewUiPortalSelectDialogFragment

/**
 * Подтверждение выбора портала: переключает активный портал через portalSwitcher фрагмента.
 */
internal suspend fun confirmPortalSelect(fragment: NewUiPortalSelectDialogFragment, portalId: String) {
    // Any exception from switchTo propagates to the caller.
    fragment.portalSwitcher.switchTo(portalId)
}
