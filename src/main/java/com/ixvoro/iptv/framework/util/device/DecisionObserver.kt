package com.ixvoro.iptv.framework.util.device

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle-наблюдатель одной подписки на решение: на `ON_DESTROY` владельца
 * снимает себя с lifecycle и из списка наблюдателей `DeviceProfile`.
 */
private class DecisionObserver(val callback: (DeviceClass) -> Unit) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY unregisters; until then the observer stays in both the lifecycle and
        // DeviceProfile.decisionObservers.
        if (event == Lifecycle.Event.ON_DESTROY) {
            owner.lifecycle.removeObserver(this)
            DeviceProfile.decisionObservers.remove(this)
        }
    }
}
