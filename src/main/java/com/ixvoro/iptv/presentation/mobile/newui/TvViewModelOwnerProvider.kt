/*
 * Returns the fragment given at construction each time it is invoked.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import androidx.fragment.app.Fragment

public class TvViewModelOwnerProvider(private val owner: Fragment) : Function0<Fragment> {
public override operator fun invoke(): Fragment = owner
}
