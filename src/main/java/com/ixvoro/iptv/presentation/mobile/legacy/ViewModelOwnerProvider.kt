/*
 * Returns the fragment given at construction on every call.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import androidx.fragment.app.Fragment

class ViewModelOwnerProvider(
    private val owner: Fragment
) : () -> Any {
    override operator fun invoke(): Any {
        return owner
    }
}
