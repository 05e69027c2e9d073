package j6

import android.net.Uri
import androidx.media3.common.Format
import com.ixvoro.iptv.framework.util.player.brokenstream.BrokenStreamReporter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The channel stream a source plays and its broken-stream report: [report] sends at most one
 * report per stream ([reported] latches), with whether the subscription has run out.
 */
class StreamHandler(
    val reported: AtomicBoolean,
    val reporter: BrokenStreamReporter,
    val channelId: Int,
    val channelName: String,
    val url: String,
    val subscriptionExpired: () -> Any?,
) {
    val segmentsOpened = AtomicInteger()

    @Volatile
    var lastSegment: Uri? = null

    @Volatile
    var lastContainerMime: String? = null

    fun onSegment(uri: Uri, format: Format) {
        segmentsOpened.incrementAndGet()
        lastSegment = uri
        lastContainerMime = format.containerMimeType ?: format.sampleMimeType
    }

    /** Reports the stream broken once; later calls are ignored. True when this call reported. */
    fun report(reason: String): Boolean {
        if (!reported.compareAndSet(false, true)) return false
        val expired = subscriptionExpired() == true
        reporter.report(
            "channel=$channelId name=$channelName reason=$reason subscriptionExpired=$expired " +
                "segments=${segmentsOpened.get()} url=$url"
        )
        return true
    }

    companion object {
        /** Subscription state when no subscription source is joined: not known to be expired. */
        @JvmField
        val SUBSCRIPTION_UNKNOWN: () -> Any? = { false }
    }
}
