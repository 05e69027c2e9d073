/*
 * Pops every back stack entry and replaces flRootContainer with a new splash fragment, for the
 * portal selection flow.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import androidx.fragment.app.FragmentManager
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment

/** Сбрасывает back stack и заново открывает сплэш-экран. */
class PortalSelectSplashReopener(
    val fragmentManager: FragmentManager,
) : () -> Unit {

    override fun invoke() {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops all entries. The pop is queued, and the
        // commit below is queued after it.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction().replace(R.id.flRootContainer, BestTvSplashScreenFragment()).commit()
    }
}
