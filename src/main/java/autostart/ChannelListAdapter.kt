package autostart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixvoro.iptv.framework.util.startup.AutostartController
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$BootOutcome`
import logging.AppLogger

/**
 * Keeps a boot broadcast alive until the app is opened (or the wait is given up): holds the
 * broadcast's pending result and opens the launcher activity when [launchTask] runs.
 */
class ChannelListAdapter(
    @JvmField val context: Context,
    private val pendingResult: BroadcastReceiver.PendingResult?,
) {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** Set while the wait is for the overlay permission rechecks rather than for the launch delay. */
    @JvmField
    var waitingForOverlay = false

    private var finished = false

    @JvmField
    val launchTask = Runnable { launch() }

    /** Opens the app now instead of after the delay. */
    fun proceed() {
        handler.removeCallbacks(launchTask)
        launchTask.run()
    }

    /** Gives up the wait without opening anything. */
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        finish()
    }

    /** Ends the wait with [outcome] recorded, without opening the app. */
    fun giveUp(outcome: `AutostartPolicy$BootOutcome`) {
        handler.removeCallbacksAndMessages(null)
        AutostartController.recordBootOutcome(context, outcome)
        finish()
    }

    private fun launch() {
        if (finished) return
        handler.removeCallbacksAndMessages(null)
        val intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent == null) {
            AutostartController.recordBootOutcome(context, `AutostartPolicy$BootOutcome`.NOT_ARRIVED)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                AutostartController.recordBootOutcome(context, `AutostartPolicy$BootOutcome`.OPENED)
                AppLogger.log("Autostart: приложение открыто после загрузки")
            } catch (e: RuntimeException) {
                AutostartController.recordBootOutcome(context, `AutostartPolicy$BootOutcome`.HIDDEN)
                AutostartController.logError("запуск после загрузки не удался", e)
            }
        }
        finish()
    }

    private fun finish() {
        if (finished) return
        finished = true
        try {
            pendingResult?.finish()
        } catch (e: IllegalStateException) {
            // already finished by the system
        }
    }
}
