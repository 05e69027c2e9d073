package com.ixvoro.iptv.presentation.newui.alterex

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/** The card menu's state reader: whether [show] is a favourite (false where favourites are not kept). */
internal fun CardLongClickDelete(
    fragment: NewUiAlterexFragment,
    show: AlterexShowDTO_Num2,
): suspend () -> Boolean = { longClickResult(fragment, show) == true }

/** The card menu's choice: true adds [show] to the favourites, false removes it. */
internal fun CardLongClickMark(
    fragment: NewUiAlterexFragment,
    show: AlterexShowDTO_Num2,
): suspend (Boolean) -> Unit = { checked -> setCardChecked(fragment, show, checked) }
