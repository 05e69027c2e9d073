/*
 * Passes the dialog result to the callback only while the fragment is added and has a view;
 * otherwise it is dropped.
 */
package com.ixvoro.iptv.presentation.mobile.newui

/**
 * Лямбда MobileNewUiTvFragment$showPasswordDialog$1$1.
 */
internal class MobileNewUiTvFragmentShowPasswordDialog11(private val fragment: MobileNewUiTvFragment, private val callback: (Boolean) -> Unit) : Function1<Boolean, Unit> {
    override fun invoke(confirmed: Boolean) {
        if (fragment.isAdded && fragment.view != null) {
            callback(confirmed)
        }
    }
}
