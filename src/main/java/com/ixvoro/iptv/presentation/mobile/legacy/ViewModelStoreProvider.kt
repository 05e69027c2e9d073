/*
 * Returns the ViewModelStore of the lazily resolved owner, initialising it on first access.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelStoreProvider(
    private val lazy: Lazy<*>
) : () -> Any {
    override operator fun invoke(): Any {
        return (lazy.value as ViewModelStoreOwner).viewModelStore
    }
}
