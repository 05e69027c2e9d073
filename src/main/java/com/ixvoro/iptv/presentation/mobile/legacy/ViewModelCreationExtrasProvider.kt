/*
 * Supplies CreationExtras for building a ViewModel. It uses the default creation extras of the
 * lazily resolved owner, or CreationExtras.Empty when that owner lacks default-factory support.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class ViewModelCreationExtrasProvider(
    private val lazy: Lazy<*>
) : () -> Any {
    override operator fun invoke(): Any {
        // Reading lazy.value triggers initialisation, and the cast throws if the value is not a
        // ViewModelStoreOwner.
        val owner = lazy.value as ViewModelStoreOwner
        val factoryOwner = owner as? HasDefaultViewModelProviderFactory
        var extras: CreationExtras? = null
        if (factoryOwner != null) {
            extras = factoryOwner.defaultViewModelCreationExtras
        }

        if (extras == null) {
            extras = CreationExtras.Empty
        }

        return extras
    }
}
