/*
 * Switches to the portal given by portalId, then reopens the splash screen once the activity is at
 * least STARTED. The scope argument is not used.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.withStarted
import dialogs.PortalSelectDialogFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Переключает активный портал и, когда activity в состоянии STARTED,
 * заново открывает сплэш-экран.
 */
internal class PortalSelectDialogFragmentOnConfirm3(
    val fragment: PortalSelectDialogFragment,
    val portalId: String,
    val activity: FragmentActivity,
    val fragmentManager: FragmentManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        fragment.portalSwitcher.switchPortal(portalId)
        // This runs only after switchPortal returns, so the splash is opened only once the switch
        // call has finished. withStarted throws if the lifecycle is destroyed first.
        activity.lifecycle.withStarted(
            PortalSelectSplashReopener(fragmentManager),
        )
    }
}
