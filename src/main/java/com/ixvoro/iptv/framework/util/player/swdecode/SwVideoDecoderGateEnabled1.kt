package com.ixvoro.iptv.framework.util.player.swdecode

import android.content.Context
import config.FeatureConfig
import support.SwVideoHealthStore

/**
 * True when the health store holds no active software-decoder block.
 */
internal class SwVideoDecoderGateEnabled(val context: Context) : () -> Boolean {
    override fun invoke(): Boolean {
        val health = SwVideoHealthStore.get(context)
        val now = System.currentTimeMillis()
        // A newer health epoch clears any block latched under an older one.
        val observationEpoch = FeatureConfig.flags.swVideoHealthEpoch
        // Holding the store's lock keeps the epoch check, the latch read and its release together
        // against other code that locks the same store.
        synchronized(health) {
            health.ensureLoaded()
            val storedEpoch = health.prefs.sharedPreferences.getLong("sw_video_health_epoch", 0L)
            // The stored epoch defaults to 0, so any positive flag epoch clears the latch on first
            // read.
            if (observationEpoch > storedEpoch) {
                health.prefs.write(
                    mapOf(
                        "sw_video_health_epoch" to observationEpoch,
                        "sw_video_latched_at_ms" to 0L
                    )
                )
            }
            // Read after the epoch write, so a cleared latch reads 0, meaning no block.
            val latchedAt = health.prefs.sharedPreferences.getLong("sw_video_latched_at_ms", 0L)
            if (latchedAt != 0L) {
                // A block stays active for three days.
                if (now - latchedAt < 259200000L) return false
                // The block has aged out — release it.
                health.prefs.write(mapOf("sw_video_latched_at_ms" to 0L))
            }
        }
        return true
    }
}
