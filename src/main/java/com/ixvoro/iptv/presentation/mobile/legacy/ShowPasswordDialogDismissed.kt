/*
 * Handles a closed password dialog by clearing the fragment's shown flag. It tells the view model
 * only while attached and not recreating for a configuration change.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

internal class ShowPasswordDialogDismissed(
    private val fragment: MobileTvChannelShowArchiveSelectFragment
) : () -> Unit {
    override fun invoke() {
        fragment.isPasswordDialogShown = false
        // При смене конфигурации состояние ViewModel не сбрасываем.
        if (fragment.isAdded && fragment.activity?.isChangingConfigurations != true) fragment.viewModel.onPasswordDialogClosed()
    }
}
