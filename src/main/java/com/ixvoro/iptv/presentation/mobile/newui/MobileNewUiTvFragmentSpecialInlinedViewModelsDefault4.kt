/*
 * Supplies view model creation extras: the owner's defaults when it implements
 * HasDefaultViewModelProviderFactory, else CreationExtras.Empty, so any ViewModelStoreOwner still
 * works.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class MobileNewUiTvFragmentSpecialInlinedViewModelsDefault4(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
 public override operator fun invoke(): CreationExtras = (ownerLazy.value as? HasDefaultViewModelProviderFactory) 
	?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
