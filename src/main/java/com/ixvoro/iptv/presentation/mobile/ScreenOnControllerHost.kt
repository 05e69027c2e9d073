/*
 * Ties one fragment's lifecycle to ScreenOnController: destruction unregisters the fragment, and
 * start or stop schedules a recheck.
 */
package com.ixvoro.iptv.presentation.mobile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ScreenOnControllerHost(
    fragment: androidx.fragment.app.Fragment,
    val onChanged: (Boolean) -> Unit,
) : LifecycleEventObserver {
    val owner: LifecycleOwner = fragment
    /**
     * Nullable, so "no value yet" is kept distinct from false.
     */
    var keepOn: Boolean? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            ScreenOnController.unregister(owner)
        }
        // Starting or stopping changes whether this screen keeps the display on.
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            ScreenOnController.scheduleRecheck()
        }
    }
}
