package com.ixvoro.iptv.presentation.newui.tv

import androidx.fragment.app.Fragment

/** Владелец ViewModel для `by viewModels()` — сам фрагмент. */
internal class ViewModelOwnerProvider(private val fragment: Fragment) : kotlin.jvm.functions.Function0<Fragment> {
    /**
     * Returns the same fragment on every call, so it owns the ViewModel.
     */
    override fun invoke(): Fragment {
                return fragment
            }
}
