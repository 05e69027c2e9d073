/*
 * Adapts a Fragment supplier into a ViewModelStoreOwner supplier by casting; androidx Fragment
 * implements ViewModelStoreOwner, so the cast succeeds.
 */
package com.ixvoro.iptv.presentation.newui.tv

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(private val ownerProvider: kotlin.jvm.functions.Function0<Fragment>) : kotlin.jvm.functions.Function0<ViewModelStoreOwner> {
    override fun invoke() = ownerProvider.invoke() as ViewModelStoreOwner
}
