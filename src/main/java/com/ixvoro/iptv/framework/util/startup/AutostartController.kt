package com.ixvoro.iptv.framework.util.startup

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import logging.AppLogger
import settings.SettingsPrefs

/**
 * The autostart setting and the state around it: whether the user turned it on, whether the
 * system lets the app open over other apps at boot, and how the last boot went.
 */
object AutostartController {
    @JvmField
    val instance: AutostartController = this

    const val KEY_ENABLED = "startup_autostart"
    const val KEY_EVER = "startup_autostart_ever"
    private const val STATE = "autostart_state"

    /** What the autostart status is built from. */
    class Snapshot(
        val status: `AutostartPolicy$Status`,
        val permissionAsked: Boolean,
        val overlayGranted: Boolean,
        val unavailable: `AutostartPolicy$Unavailable`,
        val sdk: Int,
        val autostartEnabled: Boolean,
        val source: `AutostartPolicy$InstallSource`,
    )

    private fun state(context: Context) = context.applicationContext.getSharedPreferences(STATE, Context.MODE_PRIVATE)

    @JvmStatic
    fun isEnabled(context: Context): Boolean = SettingsPrefs.getBoolean(context, KEY_ENABLED, false)

    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

    /** Why autostart cannot work on this device at all; NONE when it can. */
    @JvmStatic
    fun availability(context: Context): `AutostartPolicy$Unavailable` {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return when {
            am?.isLowRamDevice == true -> `AutostartPolicy$Unavailable`.LOW_RAM
            state(context).getBoolean("overlay_no_screen", false) -> `AutostartPolicy$Unavailable`.NO_SCREEN
            else -> `AutostartPolicy$Unavailable`.NONE
        }
    }

    /** Off, works, needs the overlay permission (Android 10+) or unavailable. */
    @JvmStatic
    fun resolveStatus(sdk: Int, unavailable: `AutostartPolicy$Unavailable`, enabled: Boolean, overlay: Boolean): `AutostartPolicy$Status` =
        when {
            !enabled -> `AutostartPolicy$Status`.OFF
            sdk < 29 || overlay -> `AutostartPolicy$Status`.WORKS
            unavailable != `AutostartPolicy$Unavailable`.NONE -> `AutostartPolicy$Status`.UNAVAILABLE
            else -> `AutostartPolicy$Status`.NEEDS_PERMISSION
        }

    @JvmStatic
    fun mode(context: Context): `AutostartPolicy$Status` = snapshot(context).status

    @JvmStatic
    fun snapshot(context: Context): Snapshot {
        val sdk = Build.VERSION.SDK_INT
        val enabled = isEnabled(context)
        val overlay = canDrawOverlays(context)
        val unavailable = availability(context)
        return Snapshot(
            status = resolveStatus(sdk, unavailable, enabled, overlay),
            permissionAsked = state(context).getBoolean("overlay_permission_asked", false),
            overlayGranted = overlay,
            unavailable = unavailable,
            sdk = sdk,
            autostartEnabled = enabled,
            source = installSource(context),
        )
    }

    @JvmStatic
    fun installSource(context: Context): `AutostartPolicy$InstallSource` {
        val installer = try {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: Exception) {
            return `AutostartPolicy$InstallSource`.UNKNOWN
        }
        return when (installer) {
            null -> `AutostartPolicy$InstallSource`.LOCAL_FILE
            "com.android.vending", "com.amazon.venezia" -> `AutostartPolicy$InstallSource`.STORE
            "com.android.packageinstaller", "com.google.android.packageinstaller" -> `AutostartPolicy$InstallSource`.DOWNLOADED_FILE
            else -> `AutostartPolicy$InstallSource`.OTHER
        }
    }

    /** Number of the current boot (Settings.Global.BOOT_COUNT), -1 when the system has none. */
    @JvmStatic
    fun bootCount(context: Context): Int =
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)

    @JvmStatic
    fun currentBootId(context: Context): Int = bootCount(context)

    /** How the last boot went, as the boot receiver recorded it; null when none was recorded. */
    @JvmStatic
    fun lastBootOutcome(context: Context): `AutostartPolicy$BootOutcome`? {
        val key = state(context).getString("last_boot_outcome", null) ?: return null
        return `AutostartPolicy$BootOutcome`.values().firstOrNull { it.key == key } ?: `AutostartPolicy$BootOutcome`.UNKNOWN
    }

    @JvmStatic
    fun recordBootOutcome(context: Context, outcome: `AutostartPolicy$BootOutcome`) {
        state(context).edit().putString("last_boot_outcome", outcome.key).putInt("last_boot_id", bootCount(context)).apply()
    }

    /** The boot in which the overlay permission was first seen granted; null if never. */
    @JvmStatic
    fun overlayRecord(context: Context): Int? =
        state(context).let { if (it.contains("overlay_seen_boot")) it.getInt("overlay_seen_boot", -1) else null }

    /** "granted", "asked" (asked and refused) or "not_asked". */
    @JvmStatic
    fun permissionState(context: Context): String = when {
        canDrawOverlays(context) -> "granted"
        state(context).getBoolean("overlay_permission_asked", false) -> "asked"
        else -> "not_asked"
    }

    @JvmStatic
    fun onOverlayPermissionResult(context: Context, granted: Boolean) {
        rememberOverlayPermission(context, granted)
        AppLogger.log("Autostart: разрешение «Поверх других приложений» ${if (granted) "выдано" else "не выдано"}")
    }

    /** Notes the boot and time at which the overlay permission was first seen granted. */
    @JvmStatic
    fun rememberOverlayPermission(context: Context, granted: Boolean) {
        val prefs = state(context)
        if (granted && !prefs.contains("overlay_seen_boot")) {
            prefs.edit()
                .putInt("overlay_seen_boot", bootCount(context))
                .putLong("overlay_first_seen_uptime", android.os.SystemClock.elapsedRealtime())
                .putLong("overlay_first_seen_wall", System.currentTimeMillis())
                .apply()
        } else if (!granted && prefs.contains("overlay_seen_boot")) {
            prefs.edit().remove("overlay_seen_boot").remove("overlay_first_seen_uptime").remove("overlay_first_seen_wall").apply()
        }
    }

    /** True once per boot: a second boot broadcast of the same boot does not open the app again. */
    @JvmStatic
    fun shouldLaunch(context: Context): Boolean {
        val boot = bootCount(context)
        val prefs = state(context)
        if (boot >= 0 && prefs.getInt("launched_boot", -2) == boot) return false
        prefs.edit().putInt("launched_boot", boot).apply()
        return true
    }

    /**
     * Keeps what the boot receiver decided. A launched boot gets its outcome when the app is
     * actually opened; any other boot records why it was not.
     */
    fun saveReport(context: Context, report: autostart.AutostartReport) {
        state(context).edit()
            .putString("last_boot_action", report.action)
            .putString("last_boot_status", report.status.key)
            .putString("last_boot_recheck", report.overlayRecheck.key)
            .apply()
        if (!report.launched && report.overlayRecheck == `AutostartPolicy$OverlayRecheck`.NONE) {
            recordBootOutcome(context, report.bootOutcome())
        }
    }

    @JvmStatic
    fun logError(message: String, error: Throwable) {
        AppLogger.log("Autostart: $message — ${error.message}")
    }

    fun deviceIdentity(context: Context): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
