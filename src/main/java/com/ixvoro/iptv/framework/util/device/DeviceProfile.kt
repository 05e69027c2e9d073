package com.ixvoro.iptv.framework.util.device

import android.content.res.Configuration
import android.content.res.Resources
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decides the device class from the system configuration: a television UI mode
 * or a screen without a finger touchscreen is a TV; a touch device whose smallest width is
 * 600 dp or more is a tablet; any other touch device is a phone. A revoked mobile mode (see
 * the mobile screens' MobileRevokeGuard) makes the decision TV until the process ends.
 */
object DeviceProfile {

    /** The class last decided; null until the first question. */
    @Volatile
    var decidedClass: DeviceClass? = null
        private set

    /** Lifecycle observers of decision subscriptions; each removes itself when its owner is destroyed. */
    val decisionObservers: MutableList<Any> = java.util.concurrent.CopyOnWriteArrayList()

    /** Set once the revocation of the mobile mode is asked for and waits for a safe point. */
    val revocationPending = AtomicBoolean(false)

    /** Set once the revocation of the mobile mode has been applied. */
    @Volatile
    var revocationApplied: Boolean = false
        private set

    /** Called once the revocation has been applied (the app then restarts). */
    @JvmStatic
    fun markRevocationApplied() {
        revocationApplied = true
    }

    @JvmStatic
    fun deviceClass(): DeviceClass {
        if (revocationApplied) return DeviceClass.TV
        // Read on every call: the configuration (e.g. a docked tablet's UI mode) may change.
        return decide(Resources.getSystem().configuration).also { decidedClass = it }
    }

    /** The decision for one configuration, without storing it. */
    @JvmStatic
    fun decide(config: Configuration): DeviceClass = when {
        config.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceClass.TV
        config.touchscreen != Configuration.TOUCHSCREEN_FINGER -> DeviceClass.TV
        config.smallestScreenWidthDp >= 600 -> DeviceClass.TABLET
        else -> DeviceClass.PHONE
    }
}
