package autostart

import com.ixvoro.iptv.framework.util.startup.AutostartController
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Status`
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Unavailable`

/** The boot broadcasts the receiver answers besides BOOT_COMPLETED, and the boot-time status rule. */
object ChannelEntity {
    /** Quick-boot broadcasts some TV boxes send instead of, or before, BOOT_COMPLETED. */
    @JvmField
    val extraBootActions: List<String> = listOf(
        "android.intent.action.QUICKBOOT_POWERON",
        "com.htc.intent.action.QUICKBOOT_POWERON",
    )

    @JvmStatic
    fun resolveStatus(sdk: Int, unavailable: `AutostartPolicy$Unavailable`, enabled: Boolean, canDrawOverlays: Boolean): `AutostartPolicy$Status` =
        AutostartController.resolveStatus(sdk, unavailable, enabled, canDrawOverlays)
}
