/*
 * Returns the fragment it was built with on each call, as a function value.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
