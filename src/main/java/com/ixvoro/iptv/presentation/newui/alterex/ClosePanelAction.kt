package com.ixvoro.iptv.presentation.newui.alterex

import android.view.View

/** Экшн [NewUiAlterexFragment.closePanel]: вернуть фокус на переданный вид. */
internal class ClosePanelAction(
    private val view: View?,
) : () -> Any? {
    /**
     * Returns false when the view is null or does not take focus.
     */
    override fun invoke(): Any? = view?.requestFocus() == true
}
