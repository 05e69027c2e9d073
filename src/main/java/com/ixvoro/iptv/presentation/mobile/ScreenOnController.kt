package com.ixvoro.iptv.presentation.mobile

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps the display on while a registered mobile screen is started. Each screen registers once
 * with the action that sets or clears the flag on its window; changes of the screens' lifecycles
 * schedule a recheck on the main thread, and only the newest scheduled recheck runs.
 */
internal object ScreenOnController {
    val handler: Handler by lazy { ScreenOnMainHandlerFactory() }

    /** Bumped by every scheduled recheck; an older recheck finds it changed and does nothing. */
    @Volatile
    var currentGeneration: Int = 0
        private set

    private val hosts = LinkedHashMap<LifecycleOwner, ScreenOnControllerHost>()

    fun register(fragment: Fragment, onChanged: (Boolean) -> Unit) {
        unregister(fragment)
        val host = ScreenOnControllerHost(fragment, onChanged)
        host.keepOn = true
        hosts[fragment] = host
        fragment.lifecycle.addObserver(host)
        scheduleRecheck()
    }

    fun unregister(owner: LifecycleOwner) {
        val host = hosts.remove(owner) ?: return
        owner.lifecycle.removeObserver(host)
        // The window of a screen that goes away is left as the other screens want it.
        host.onChanged(false)
        scheduleRecheck()
    }

    /** Sets the flag on every registered window: on while any screen wanting it is started. */
    fun recheck() {
        val keepOn = hosts.values.any {
            it.keepOn == true && it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }
        hosts.values.forEach { it.onChanged(keepOn) }
    }

    fun scheduleRecheck(delayMs: Long = 0L) {
        val generation = ++currentGeneration
        ScreenOnDelayedPoster(delayMs, ScreenOnRecheckTask(generation))
    }
}
