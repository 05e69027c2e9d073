package novideo

import com.ixvoro.iptv.framework.util.player.brokenstream.NoVideoPolicy
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** The watchdog's check found the picture fine (or nothing to blame). */
object NoVideoClear

/** The watchdog's check found no picture, for [reason]. */
data class NoVideoDetected(val reason: NoVideoPolicy.Reason)

/**
 * What the HLS playlist announces for video: whether any announced codec is a video codec (null
 * when no codecs are announced) and whether any variant gives a picture size.
 */
data class TrackSupport(val hasVideoCodec: Boolean?, val hasVideoSize: Boolean)

/**
 * Result of the verdict: why, the video MIME type, which decoder kind had it (ffmpeg, mediacodec,
 * none) and the bad TS sync byte seen, if any ("0x.." form).
 */
data class VideoVerdict(
    val reason: NoVideoPolicy.Reason,
    val mime: String?,
    val decoderKind: String,
    val syncByte: String?,
)

/**
 * TS sync check of a stream's segments: each segment's first packets must start with 0x47.
 * [badSyncByte] keeps the first wrong byte seen (-1: none).
 */
open class TsSyncProbe {
    val badSyncByte = AtomicInteger(-1)
    val packetsChecked = AtomicInteger(0)
    val syncValid = AtomicBoolean(false)

    /** Records the first byte of one TS packet. */
    fun onPacketStart(byte: Int) {
        packetsChecked.incrementAndGet()
        if (byte == TS_SYNC_BYTE) {
            if (badSyncByte.get() == -1) syncValid.set(true)
        } else {
            syncValid.set(false)
            badSyncByte.compareAndSet(-1, byte)
        }
    }

    companion object {
        const val TS_SYNC_BYTE = 0x47
        const val TS_PACKET_SIZE = 188
    }
}
