package com.ixvoro.iptv.framework.util.player.timeshift

import android.os.SystemClock
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import java.util.concurrent.atomic.AtomicLong

/**
 * Watches the stream's transfers for one source of kind [kind] (live, preview, archive): bytes
 * received, the last request and when data last arrived, so a stall (no data for a while) can be
 * told from a slow stream.
 */
class TimeshiftController(val kind: PlaybackKind) : TransferListener {
    val bytesTransferred = AtomicLong()
    val transfers = AtomicLong()

    @Volatile
    var lastDataAtMs: Long = 0L
        private set

    @Volatile
    var lastUri: String? = null
        private set

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork) return
        transfers.incrementAndGet()
        lastUri = dataSpec.uri.toString()
    }

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        if (!isNetwork) return
        this.bytesTransferred.addAndGet(bytesTransferred.toLong())
        lastDataAtMs = SystemClock.elapsedRealtime()
    }

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (isNetwork) lastDataAtMs = SystemClock.elapsedRealtime()
    }

    /** Milliseconds since data last arrived; -1 before any data. */
    fun msSinceLastData(): Long = if (lastDataAtMs == 0L) -1L else SystemClock.elapsedRealtime() - lastDataAtMs
}
