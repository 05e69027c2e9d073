/*
 * Supplies the owner's ViewModelStore; reading ownerLazy.value resolves the owner on first use
 * rather than at construction.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class MobileNewUiTvFragmentSpecialInlinedViewModelsDefault3(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore>
{
public override operator fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
