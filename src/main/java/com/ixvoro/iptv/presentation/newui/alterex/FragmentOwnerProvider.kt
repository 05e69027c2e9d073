/*
 * Returns the fragment it was built with, on every call.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override operator fun invoke() = fragment
}
