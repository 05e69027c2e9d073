/*
 * Runs after the password dialog closes. It clears the fragment's passwordShowing flag, and if
 * nothing on the screen holds focus, it hides a visible sort panel and calls restoreFocus.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import android.view.View
import logging.AppLogger
import y8.EpgAdapter

class AdultDialogDismissHandler(private val fragment: NewUiAlterexFragment) : () -> Unit {
    override fun invoke() {
        fragment.passwordShowing = false
        // When the fragment has no view, the comparison is false, so the recovery steps are
        // skipped.
        if (fragment.view?.hasFocus() == false) {
            AppLogger.log("NewUiAlterex: после диалога пароля фокуса на экране нет — восстановление")
            if (fragment.sortPanel.visibility == View.VISIBLE) {
                fragment.sortPanel.visibility = View.GONE
                AppLogger.log(EpgAdapter.describeFocus("после диалога пароля фокуса на экране нет", false))
            }
            fragment.restoreFocus()
        }
    }
}
