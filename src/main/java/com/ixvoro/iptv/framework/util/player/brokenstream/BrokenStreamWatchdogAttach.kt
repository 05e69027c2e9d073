/*
 * Waits 15 s after attach, then decides whether the player on a BrokenStreamWatchdog has failed to
 * show video, and if so, which NoVideoPolicy reason applies. It reads the watchdog's shared state:
 * player, tracks, decoder counters, timing counters, videoFormat and decoderName. It also reads
 * the HLS variant list and the TsSyncProbe carried as the media item's tag. A nested chain picks
 * at most one NoVideoDetected reason; otherwise the decision stays NoVideoClear. The no-video
 * check is reset before any VideoVerdict goes to onVerdict.
 */
package com.ixvoro.iptv.framework.util.player.brokenstream

import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.hls.HlsManifest

import java.util.Locale

import kotlinx.coroutines.delay

import novideo.NoVideoClear
import novideo.NoVideoDetected
import novideo.TrackSupport
import novideo.TsSyncProbe
import novideo.VideoVerdict


/**
 * Runs 15 s after attach: if video still has not shown up, works out why and reports it.
 */
internal suspend fun BrokenStreamWatchdog.attachCheck() {
    delay(15000L)
    // Cleared before the early returns, so it is reset even when no player or callback is
    // attached.
    noVideoVerdictEmitted = null
    val playing = player ?: return
    val report = onVerdict ?: return
    // Totals across every decoder: video sums queued input buffers and keyframes sums rendered
    // output buffers.
    var video = 0
    var keyframes = 0
    for (counters in decoderCounters) {
        // Takes the lock the decoder holds while it updates its counts.
        counters.ensureUpdated()
        video += counters.queuedInputBufferCount
        keyframes += counters.renderedOutputBufferCount
    }
    val announcedV = tracks.isTypeSupported(C.TRACK_TYPE_VIDEO)
    val shapes = (playing.currentManifest as? HlsManifest)
        ?.multivariantPlaylist?.variants
        ?.map { it.format }
    // hasVideoCodec is null when no variant declares codecs, and false when the declared codecs
    // are all non-video, so only an explicit true counts in the gate below.
    val trackSupport = if (shapes.isNullOrEmpty()) {
        TrackSupport(null, false)
    } else {
        TrackSupport(
            shapes.mapNotNull { it.codecs }.let { codecs ->
                if (codecs.isEmpty()) null else codecs.any { MimeTypes.getVideoMediaMimeType(it) != null }
            },
            shapes.any { it.width > 0 && it.height > 0 },
        )
    }
    // The stream's sync probe travels as the media item's tag.
    val video264 = try {
        val codec = playing.currentMediaItem
        val mime = codec?.localConfiguration?.tag
        mime as? TsSyncProbe
    } catch (_: Throwable) {
        null
    }
    val now = nowMs()
    val stall = now - noVideoStartedAt
    val openedMs = playingTicks
    val flowingMs = firstFrameCount
    val recurring = !tracks.isEmpty
    val unrecoverableRegistered = tracks.isTypeSelected(C.TRACK_TYPE_VIDEO)
    val announcedAudio = videoFormat != null
    val announcedHevc = trackSupport.hasVideoCodec
    // true: a bad sync byte was seen; false: enough packets checked and sync is fine; null: unknown.
    val handFailed = video264?.let {
        val checked = it.packetsChecked.get()
        when {
            // A value of -1 in badSyncByte means no bad byte was recorded; any other value gives
            // true, even when syncValid is set.
            it.badSyncByte.get().takeIf { byte -> byte != -1 } != null -> true
            checked >= 2 && it.syncValid.get() -> false
            else -> null
        }
    }
    val codec2Now = tracks.containsType(C.TRACK_TYPE_VIDEO)
    val dropped = trackSupport.hasVideoSize
    val decoderStarted = videoDecoderInitialized
    // Only evaluated when the video type is not supported; a check that throws on a format counts
    // as false for that format.
    val softwareOnly = !announcedV && softwareOnlyCheck?.let { check ->
        tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }.any { group ->
            (0 until group.length).any { index ->
                runCatching { check(group.getTrackFormat(index)) }.getOrDefault(false)
            }
        }
    } == true
    var decision: Any = NoVideoClear
    // Every condition must hold: a stall of at least 15 s, openedMs of at least 2, flowingMs of
    // zero or less, and some sign of video. That sign is a sized variant, a video codec, or a sync
    // probe result other than false, so null counts.
    if (stall >= 15000L && openedMs >= 2 && flowingMs <= 0 &&
        (dropped || announcedHevc == true || handFailed != false)
    ) {
        // The first matching branch fixes the reason. For example, with video selected,
        // videoFormat set, the decoder started, keyframes at 3 and video at 0, the chain falls
        // through to NO_KEYFRAMES.
        if (!unrecoverableRegistered && recurring) {
            if (codec2Now) {
                if (!announcedV) {
                    decision = if (softwareOnly) {
                        NoVideoDetected(NoVideoPolicy.Reason.VIDEO_PREVIEW_SW_ONLY)
                    } else {
                        NoVideoDetected(NoVideoPolicy.Reason.VIDEO_UNSUPPORTED)
                    }
                }
            } else if (dropped) {
                decision = NoVideoDetected(NoVideoPolicy.Reason.VIDEO_DROPPED)
            }
        } else if (!announcedAudio) {
            decision = NoVideoDetected(NoVideoPolicy.Reason.NO_VIDEO_FORMAT)
        } else if (decoderStarted && keyframes == 0) {
            decision = NoVideoDetected(NoVideoPolicy.Reason.DECODER_ERROR)
        } else if (video == 0) {
            decision = NoVideoDetected(NoVideoPolicy.Reason.NO_KEYFRAMES)
        }
    }
    val detected = decision as? NoVideoDetected
    val verdict = detected?.let {
        val mime = videoFormat?.sampleMimeType ?: tracks.groups.firstOrNull { group -> group.type == C.TRACK_TYPE_VIDEO }?.let { group ->
            (0 until group.length).firstNotNullOfOrNull { index -> group.getTrackFormat(index).sampleMimeType }
        }
        val decoder = decoderName
        // Decoder names starting with ffmpeg in any case map to ffmpeg; any other non-blank name
        // maps to mediacodec.
        val decoderKind = when {
            decoder.isNullOrBlank() -> "none"
            decoder.startsWith("ffmpeg", true) -> "ffmpeg"
            else -> "mediacodec"
        }
        // Formatted as two uppercase hex digits, so a recorded 10 becomes 0x0A.
        val syncByte = video264?.badSyncByte?.get()?.takeIf { byte -> byte != -1 }
            ?.let { byte -> String.format(Locale.US, "0x%02X", byte) }
        VideoVerdict(it.reason, mime, decoderKind, syncByte)
    }
    // Runs whether or not a verdict was found, and before report is called.
    resetNoVideoCheck()
    if (verdict != null) {
        report(verdict)
    }
}
