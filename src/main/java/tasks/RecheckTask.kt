package tasks

import android.provider.Settings
import autostart.ChannelListAdapter
import com.ixvoro.iptv.framework.util.startup.AutostartController
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$BootOutcome`
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$OverlayRecheck`
import logging.AppLogger

/**
 * One delayed recheck of the overlay permission after boot: opens the app once the permission is
 * there; the last step gives up and records the permission as lost.
 */
class RecheckTask(
    private val wakeup: ChannelListAdapter,
    private val action: String?,
    private val step: `AutostartPolicy$OverlayRecheck`,
    private val steps: List<`AutostartPolicy$OverlayRecheck`>,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val context = wakeup.context
        val granted = Settings.canDrawOverlays(context)
        AppLogger.log("Autostart: перепроверка ${step.key} ($action): разрешение ${if (granted) "есть" else "нет"}")
        if (granted) {
            AutostartController.rememberOverlayPermission(context, true)
            wakeup.waitingForOverlay = false
            wakeup.proceed()
        } else if (step == steps.last()) {
            wakeup.waitingForOverlay = false
            wakeup.giveUp(`AutostartPolicy$BootOutcome`.PERMISSION_LOST)
        }
    }
}
