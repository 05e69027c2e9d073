/*
 * Logs a focus description built from the fragment's announcement text and from whether its view
 * currently holds focus.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import logging.AppLogger
import y8.EpgAdapter

class SortFocusLogger(private val fragment: NewUiAlterexFragment) : () -> Unit {
    override fun invoke() {
        AppLogger.log(EpgAdapter.describeFocus(fragment.announcement, fragment.view?.hasFocus() == true))
    }
}
