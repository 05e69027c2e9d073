/*
 * Adapts an (Int) -> Unit callback so that each index it receives is passed on to the fragment's
 * onIndexSelected.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

private class ChoiceIndexListener(
    private val fragment: NewUiChoiceDialogFragment
) :
    (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.onIndexSelected(index = index)
    }
}
