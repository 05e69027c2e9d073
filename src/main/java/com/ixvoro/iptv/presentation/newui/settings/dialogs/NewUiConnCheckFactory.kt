/*
 * Supplies a new NewUiConnCheckDialogFragment instance each time it is invoked.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

internal object NewUiConnCheckFactory : () -> Any {
    override fun invoke(): Any = NewUiConnCheckDialogFragment()
}
