/*
 * Returns the provider's fragment as a ViewModelStoreOwner, which Fragment implements.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProvider: ViewModelOwnerProvider
) : () -> Any {
    override operator fun invoke(): Any {
        return ownerProvider.invoke() as ViewModelStoreOwner
    }
}
