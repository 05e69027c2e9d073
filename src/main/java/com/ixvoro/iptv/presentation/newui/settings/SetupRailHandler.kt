package com.ixvoro.iptv.presentation.newui.settings

import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import logging.AppLogger
import navigation.FocusHelper
import kotlin.jvm.internal.FunctionReferenceImpl
import railevents.RailItemSelected

/**
 * Routes a rail selection to a screen. The bound receiver must be a NewUiSettingsFragment.
 */
internal class SetupRailHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String
) : FunctionReferenceImpl(arity, receiver, owner, name, signature), (RailItemSelected) -> Unit {
    override fun invoke(p0: RailItemSelected) {
        val fragment = this.boundReceiver as NewUiSettingsFragment
        val item = p0.item
        // Branches follow the order of StartupMenuItemType
        when (item.ordinal) {
            0 -> {
                // The host is checked on every selection. If it is not a MainActivity, the
                // selection is silently ignored.
                val activity = fragment.k() as? MainActivity
                if (activity != null) {
                    activity.showFragment(NewUiTvFragment.newInstance(), true)
                }
            }
            1 -> {
                val activity = fragment.k() as? MainActivity
                if (activity != null) {
                    activity.showFragment(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
                }
            }
            2 -> {
                val activity = fragment.k() as? MainActivity
                if (activity != null) {
                    activity.showFragment(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
                }
            }
            6 -> {
                val activity = fragment.k() as? MainActivity
                if (activity != null) {
                    activity.showFragment(NewUiAccountFragment(), true)
                }
            }
            // Item 9 only needs an ArchiveHost, not a MainActivity.
            9 -> {
                val host = fragment.k() as? ArchiveHost
                if (host != null) {
                    host.openArchive()
                }
            }
            10 -> {
                // Item 10 clears back to the "NewUiSettings" entry instead of opening a new
                // screen.
                FocusHelper.clearTo(fragment.p(), "NewUiSettings")
            }
            11 -> {
                val activity = fragment.k() as? MainActivity
                if (activity != null) {
                    activity.showFragment(NewUiSearchFragment(), true)
                }
            }
            else -> {
                // Ordinals 3, 4, 5, 7, 8 and any above 11 are only logged, because they have no
                // screen here.
                AppLogger.log("NewUiSettings: пункт рельса " + item + " пока не имеет экрана")
            }
        }
    }
}
