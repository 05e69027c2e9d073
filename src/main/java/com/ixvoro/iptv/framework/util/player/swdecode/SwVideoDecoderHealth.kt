package com.ixvoro.iptv.framework.util.player.swdecode

import android.app.ApplicationExitInfo
import android.content.Context
import support.SwVideoHealthStore

/**
 * Blocks the software video decoder after it brought the app down: while the decoder is in use
 * the process id is stored; on the next start, a stored id of another process whose recorded exit
 * was a crash sets the block ("sw_video_latched_at_ms"), which [SwVideoDecoderGateEnabled] honours
 * for three days.
 */
class SwVideoDecoderHealth internal constructor(
    private val store: () -> SwVideoHealthStore,
    private val exitReasonOf: (Int) -> Int?,
    private val pid: () -> Int,
    private val now: () -> Long,
    private val log: (String) -> Unit,
) {
    /** Called when a player with the software decoder is built. */
    fun markInUse() {
        val health = store()
        synchronized(health) {
            health.prefs.write(mapOf(KEY_LAST_PID to pid()))
        }
    }

    /** Checks how the last process that used the decoder ended; latches the block after a crash. */
    fun checkPreviousRun() {
        val health = store()
        synchronized(health) {
            val prefs = health.prefs
            val lastPid = prefs.sharedPreferences.getInt(KEY_LAST_PID, 0)
            if (lastPid == 0 || lastPid == pid()) return
            val reason = exitReasonOf(lastPid)
            prefs.write(mapOf(KEY_LAST_PID to 0))
            if (reason == ApplicationExitInfo.REASON_CRASH_NATIVE || reason == ApplicationExitInfo.REASON_CRASH) {
                prefs.write(mapOf(KEY_LATCHED_AT to now()))
                log("SwVideoDecoderHealth: процесс $lastPid с программным декодером упал (reason=$reason) — декодер заблокирован на 3 дня")
            }
        }
    }

    companion object {
        const val KEY_LAST_PID = "sw_video_last_pid"
        const val KEY_LATCHED_AT = "sw_video_latched_at_ms"

        @Volatile
        private var instance: SwVideoDecoderHealth? = null

        @JvmStatic
        fun get(context: Context): SwVideoDecoderHealth {
            val app = context.applicationContext ?: context
            return instance ?: synchronized(this) {
                instance ?: SwVideoDecoderHealth(
                    SwVideoRenderersHealthProvider(app),
                    SwVideoDecoderHealthExitReason(app),
                    SwVideoDecoderHealthPid,
                    SwVideoDecoderHealthClock,
                    SwVideoDecoderHealthLog(),
                ).also { instance = it }
            }
        }
    }
}
