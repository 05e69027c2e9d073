package texts

import android.content.Context
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$BootOutcome`
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Status`

/** The texts the autostart dialog and the settings menu show for the autostart state. */
object AutostartTexts {
    fun valueRes(status: `AutostartPolicy$Status`): Int = when (status) {
        `AutostartPolicy$Status`.OFF -> R.string.autostart_status_off
        `AutostartPolicy$Status`.WORKS -> R.string.autostart_status_works
        `AutostartPolicy$Status`.NEEDS_PERMISSION -> R.string.autostart_status_needs_permission
        `AutostartPolicy$Status`.UNAVAILABLE -> R.string.autostart_status_unavailable
    }

    /** A line about the last boot, or null when autostart is off or no boot was recorded. */
    fun lastBootText(context: Context, enabled: Boolean, boot: `AutostartPolicy$BootOutcome`?): String? {
        if (!enabled || boot == null) return null
        return if (boot == `AutostartPolicy$BootOutcome`.OPENED) {
            context.getString(R.string.autostart_last_boot_opened)
        } else {
            context.getString(R.string.autostart_last_boot_failed, boot.key)
        }
    }

    /** The settings menu's detail line: the status unless autostart is simply off. */
    fun summary(context: Context, mode: `AutostartPolicy$Status`, enabled: Boolean): String? =
        if (!enabled && mode == `AutostartPolicy$Status`.OFF) null else context.getString(valueRes(mode))
}
