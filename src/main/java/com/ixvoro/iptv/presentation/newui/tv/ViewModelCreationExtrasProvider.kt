/*
 * Supplies CreationExtras for a ViewModel lookup from a lazily resolved owner.
 */
package com.ixvoro.iptv.presentation.newui.tv

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// у хоста без extras он пуст.
internal class ViewModelCreationExtrasProvider(private val owner: kotlin.Lazy<ViewModelStoreOwner>) :
    kotlin.jvm.functions.Function0<CreationExtras> {
    /**
     * Reading owner.value resolves the lazy owner on the first call.
     */
    override fun invoke() =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
