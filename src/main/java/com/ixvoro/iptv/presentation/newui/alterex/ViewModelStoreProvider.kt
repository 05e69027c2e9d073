/*
 * Returns the ViewModelStore of the lazily held owner, which resolves that owner on the first
 * call.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = owner.value.viewModelStore
}
