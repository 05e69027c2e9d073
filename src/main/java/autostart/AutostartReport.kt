package autostart

import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$BootOutcome`
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$OverlayRecheck`
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Status`

/** One boot as the boot receiver handled it; saved so the autostart dialog can show how it went. */
data class AutostartReport(
    @JvmField val action: String,
    @JvmField val bootCount: Int,
    @JvmField val elapsedRealtime: Long,
    @JvmField val enabled: Boolean,
    @JvmField val status: `AutostartPolicy$Status`,
    @JvmField val launched: Boolean,
    @JvmField val launchAttempts: Int,
    @JvmField val outcome: `AutostartPolicy$BootOutcome`?,
    @JvmField val recheckCount: Int,
    @JvmField val grantedOnRecheck: Boolean,
    @JvmField val cancelled: Boolean,
    @JvmField val hidden: Boolean,
    @JvmField val error: String?,
    @JvmField val overlayPending: Boolean,
    @JvmField val shutdownRecorded: Boolean,
    @JvmField val overlayAgeSeconds: Long?,
    @JvmField val overlayRecheck: `AutostartPolicy$OverlayRecheck`,
) {
    /** The same boot, with the app being opened (first attempt). */
    fun launchedCopy(): AutostartReport = copy(launched = true, launchAttempts = 1)

    /**
     * How the boot ended as far as the receiver can tell: the app was opened, the setting was off,
     * or the permission was missing (lost when it had been seen granted before).
     */
    fun bootOutcome(): `AutostartPolicy$BootOutcome` = outcome ?: when {
        launched -> `AutostartPolicy$BootOutcome`.OPENED
        !enabled || status == `AutostartPolicy$Status`.OFF -> `AutostartPolicy$BootOutcome`.SETTING_OFF
        status == `AutostartPolicy$Status`.NEEDS_PERMISSION && overlayPending -> `AutostartPolicy$BootOutcome`.PERMISSION_LOST
        status == `AutostartPolicy$Status`.NEEDS_PERMISSION || status == `AutostartPolicy$Status`.UNAVAILABLE -> `AutostartPolicy$BootOutcome`.NO_PERMISSION
        else -> `AutostartPolicy$BootOutcome`.UNKNOWN
    }
}
