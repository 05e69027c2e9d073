/*
 * Supplies creation extras from the lazily resolved owner when that owner has a default factory,
 * and CreationExtras.Empty otherwise.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    /**
     * The first call reads owner.value, which resolves the lazy owner.
     */
    override fun invoke() =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
