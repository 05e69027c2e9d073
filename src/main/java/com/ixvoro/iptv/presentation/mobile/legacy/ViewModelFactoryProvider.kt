/*
 * Supplies the ViewModelProvider.Factory. It prefers the default factory of the lazily resolved
 * store owner and falls back to the fragment's default factory when that owner offers none.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelFactoryProvider(
    private val owner: Fragment,
    private val lazy: Lazy<*>
) : () -> Any {
    override operator fun invoke(): ViewModelProvider.Factory {
        // The cast throws if the lazy value is not a ViewModelStoreOwner.
        val paramOwner = lazy.value as ViewModelStoreOwner
        val factoryOwner = paramOwner as? HasDefaultViewModelProviderFactory
        val ownerFactoryProvider: ViewModelProvider.Factory? =
            if (factoryOwner != null) {
                factoryOwner.defaultViewModelProviderFactory
            } else {
                null
            }
        // For example, a plain ViewModelStoreOwner leaves factoryOwner null, so the fragment's
        // factory is returned.
        return ownerFactoryProvider ?: owner.defaultViewModelProviderFactory
    }
}
