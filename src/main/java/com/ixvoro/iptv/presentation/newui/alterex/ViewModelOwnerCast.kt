/*
 * Casts the result of the owner function to ViewModelStoreOwner, and throws for null or any other
 * type.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerCast(private val owner: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke() = owner() as ViewModelStoreOwner
}
