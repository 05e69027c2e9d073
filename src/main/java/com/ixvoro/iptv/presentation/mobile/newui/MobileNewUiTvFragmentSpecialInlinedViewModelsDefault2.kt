/*
 * Supplies a ViewModelStoreOwner by calling TvViewModelOwnerProvider, which returns its fragment,
 * and casting the result.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import androidx.lifecycle.ViewModelStoreOwner

public class MobileNewUiTvFragmentSpecialInlinedViewModelsDefault2(private val producer: TvViewModelOwnerProvider) : Function0<ViewModelStoreOwner>
{
public override operator fun invoke(): ViewModelStoreOwner = producer.invoke() as ViewModelStoreOwner
}
