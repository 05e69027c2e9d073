package com.ixvoro.iptv.framework.util.player.brokenstream

import a1.i0_2
import a1.i_2

import java.util.Locale

import kotlinx.coroutines.delay

import novideo.NoVideoClear
import novideo.NoVideoDetected
import novideo.TrackSupport
import novideo.TsSyncProbe
import novideo.VideoVerdict

import o1.k_2

/**
 * Runs 15 s after attach: if video still has not shown up, works out why and reports it.
 */
internal suspend fun BrokenStreamWatchdog.attachCheck() {
    delay(15000L)
    noVideoVerdictEmitted = null
    // These early returns skip resetNoVideoCheck.
    val playing = player ?: return
    val report = onVerdict ?: return
    var video = 0
    var keyframes = 0
    for (counters in decoderCounters) {
        // Takes the lock the decoder holds while it updates its counts.
        synchronized(counters) {}
        // Taking the lock makes counts written before the decoder's last release visible here.
        video += counters.c
        keyframes += counters.e
    }
    val announcedV = tracks.d()
    val shapes = ((playing as i_2).b() as? k_2)
        ?.a?.e
        ?.map { it.b }
    val trackSupport = if (shapes.isNullOrEmpty()) {
        TrackSupport(null, false)
    } else {
        TrackSupport(
            shapes.mapNotNull { it.k }.let { codecs ->
                if (codecs.isEmpty()) null else codecs.any { i0_2.k(it) != null }
            },
            shapes.any { it.v > 0 && it.w > 0 },
        )
    }
    // The stream's sync probe travels as the media item's tag.
    val video264 = try {
        val codec = (playing as i_2).c()
        val mime = codec?.b?.f
        mime as? TsSyncProbe
    } catch (_: Throwable) {
        null
    }
    val now = nowMs()
    val stall = now - noVideoStartedAt
    val openedMs = playingTicks
    val flowingMs = firstFrameCount
    val recurring = tracks.a.isNotEmpty()
    val unrecoverableRegistered = tracks.c(2)
    val announcedAudio = videoFormat != null
    val announcedHevc = trackSupport.hasVideoCodec
    // true: a bad sync byte was seen; false: enough packets checked and sync is fine; null: unknown.
    val handFailed = video264?.let {
        val checked = it.packetsChecked.get()
        when {
            // -1 means no bad sync byte was recorded.
            it.badSyncByte.get().takeIf { byte -> byte != -1 } != null -> true
            checked >= 2 && it.syncValid.get() -> false
            else -> null
        }
    }
    val codec2Now = tracks.a()
    val dropped = trackSupport.hasVideoSize
    val decoderStarted = videoDecoderInitialized
    // A throwing check counts as not software-only, and a null check gives false.
    val softwareOnly = !announcedV && softwareOnlyCheck?.let { check ->
        tracks.a.filter { it.b.c == 2 }.any { group ->
            (0 until group.a).any { index ->
                runCatching { check(group.a(index)) }.getOrDefault(false)
            }
        }
    } == true
    var decision: Any = NoVideoClear
    // An unknown sync state (null) passes the last condition, as a failed one does.
    if (stall >= 15000L && openedMs >= 2 && flowingMs <= 0 &&
        (dropped || announcedHevc == true || handFailed != false)
    ) {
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
        val mime = videoFormat?.o ?: tracks.a.firstOrNull { group -> group.b.c == 2 }?.let { group ->
            (0 until group.a).firstNotNullOfOrNull { index -> group.a(index).o }
        }
        val decoder = decoderName
        val decoderKind = when {
            decoder.isNullOrBlank() -> "none"
            // The prefix match ignores case. Any other non-blank name counts as mediacodec.
            decoder.startsWith("ffmpeg", true) -> "ffmpeg"
            else -> "mediacodec"
        }
        val syncByte = video264?.badSyncByte?.get()?.takeIf { byte -> byte != -1 }
            ?.let { byte -> String.format(Locale.US, "0x%02X", byte) }
        VideoVerdict(it.reason, mime, decoderKind, syncByte)
    }
    // Runs whether or not a verdict is reported.
    resetNoVideoCheck()
    if (verdict != null) {
        report(verdict)
    }
}
