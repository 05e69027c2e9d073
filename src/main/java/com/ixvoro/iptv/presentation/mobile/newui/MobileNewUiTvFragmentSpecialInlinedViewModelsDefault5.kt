/*
 * Supplies the view model factory. It takes the lazily resolved owner's default factory when that
 * owner implements HasDefaultViewModelProviderFactory, and otherwise the default factory of the
 * fragment passed in, so a factory is always returned.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public class MobileNewUiTvFragmentSpecialInlinedViewModelsDefault5(private val owner: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
  public override operator fun invoke(): ViewModelProvider.Factory = 
      (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
          ?: owner.defaultViewModelProviderFactory
}
