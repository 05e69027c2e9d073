/*
 * Builds a Media3 MediaSource for a stream URL, picking HLS or progressive loading from the
 * content type and tuning it by playback kind. An OkHttp data source factory, built from the
 * player's HTTP client and user agent plus an optional TimeshiftController transfer listener,
 * feeds each source that is created. A MediaItem carries the live configuration and, for non-VOD
 * HLS, a StreamDecorator tag wrapping a broken-stream reporter. For HLS, SortKeyFactory flags
 * choose between chunkless preparation and TS parsing, the choice is logged, and extractor and
 * playlist-parser factories are attached; DASH throws instead.
 */
package com.ixvoro.iptv.framework.util.player.exoPlayer

import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import com.ixvoro.iptv.framework.util.player.PLayerContentType
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import com.ixvoro.iptv.framework.util.player.brokenstream.BrokenStreamReporter
import com.ixvoro.iptv.framework.util.player.timeshift.TimeshiftController
import logging.AppLogger
import j6.ChannelListAdapter
import j6.DefaultDecorator
import j6.StreamDecorator
import j6.StreamHandler
import java.util.concurrent.atomic.AtomicBoolean
import l6.ExtractorFactoryWrapper
import l6.OutputFactory
import t5.SortKeyFactory

internal class MediaSourceBuilder(private val player: ExoPlayerImpl) :
    (String, PLayerContentType, PlaybackKind) -> MediaSource {
    /**
     * Reads the player's httpClient, userAgent, channelId and channelName on every call, so each
     * source reflects the player's values at that moment; throws UnsupportedOperationException for
     * DASH.
     */
    override fun invoke(
        url: String,
        type: PLayerContentType,
        kind: PlaybackKind,
    ): MediaSource {
        val dataSourceFactory = OkHttpDataSource.Factory(player.httpClient)
        // A null or empty player.userAgent falls back to a fixed DemoPlayer agent string.
        dataSourceFactory.setUserAgent(
            if (player.userAgent.isNullOrEmpty()) {
                "DemoPlayer" + "/3.0.22"
            } else {
                player.userAgent
            }
        )
        // LIVE, PREVIEW and ARCHIVE get a TimeshiftController built for their kind; TIMESHIFT and
        // VOD get null, so no transfer listener is set.
        val timeshift = when (kind) {
            PlaybackKind.LIVE, PlaybackKind.PREVIEW -> TimeshiftController(kind)
            PlaybackKind.TIMESHIFT -> null
            PlaybackKind.ARCHIVE -> TimeshiftController(kind)
            PlaybackKind.VOD -> null
        }
        dataSourceFactory.setTransferListener(timeshift)
        val uri: Uri? = Uri.parse(url)

        // Live offset and playback speed bounds per playback kind.
        val liveConfig: MediaItem.LiveConfiguration? = when (kind) {
            // The player aims to stay 8 s behind the live edge, within 4 to 14 s, and may vary
            // speed by up to 3% either way to hold that offset.
            PlaybackKind.LIVE, PlaybackKind.PREVIEW -> MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(8000L)
                .setMinOffsetMs(4000L)
                .setMaxOffsetMs(14000L)
                .setMinPlaybackSpeed(0.97f)
                .setMaxPlaybackSpeed(1.03f)
                .build()
            PlaybackKind.TIMESHIFT -> null
            // Both speed bounds are 1.0, so archive playback speed is never adjusted to chase an
            // offset.
            PlaybackKind.ARCHIVE -> MediaItem.LiveConfiguration.Builder()
                .setMinPlaybackSpeed(1.0f)
                .setMaxPlaybackSpeed(1.0f)
                .build()
            PlaybackKind.VOD -> null
        }

        // HLS streams other than VOD are wrapped for broken-stream reporting.
        val decorator: StreamDecorator? = if (type == PLayerContentType.HLS && kind != PlaybackKind.VOD) {
            // Each reported issue is sent through AppLogger in its string form, to /api/stream
            // with the STREAM_BROKEN tag.
            val reporter = BrokenStreamReporter { issue -> AppLogger.send("$issue", "/api/stream", "STREAM_BROKEN") }
            ChannelListAdapter(
                StreamHandler(
                    AtomicBoolean(false),
                    reporter,
                    player.channelId,
                    player.channelName,
                    url,
                    StreamHandler.SUBSCRIPTION_UNKNOWN,
                )
            )
        } else {
            null
        }

        // The decorator, or null, travels as the MediaItem tag; the media id is empty, and the URI
        // is set only when parsing gave one.
        val mediaItemBuilder = MediaItem.Builder().setMediaId("").setTag(decorator)
        if (uri != null) {
            mediaItemBuilder.setUri(uri)
        }
        if (liveConfig != null) {
            mediaItemBuilder.setLiveConfiguration(liveConfig)
        }
        val mediaItem = mediaItemBuilder.build()

        val mediaSource: MediaSource = when (type) {
            PLayerContentType.DASH -> {
                // The DASH module is not part of this build: DASH manifests can't be played.
                throw UnsupportedOperationException("DASH не поддерживается сборкой: $url")
            }
            PLayerContentType.HLS -> {
                // Archive kinds need both flags: ARCHIVE with hlsParseTsTracks true and
                // hlsParseTsTracksArchive false gives parseTs false, while LIVE with
                // hlsParseTsTracks true gives true.
                val parseTsTracks = SortKeyFactory.flags.hlsParseTsTracks
                val parseTsTracksArchive = SortKeyFactory.flags.hlsParseTsTracksArchive
                val parseTs = when (kind) {
                    PlaybackKind.LIVE, PlaybackKind.PREVIEW -> parseTsTracks
                    PlaybackKind.TIMESHIFT, PlaybackKind.ARCHIVE -> parseTsTracks && parseTsTracksArchive
                    PlaybackKind.VOD -> parseTsTracks
                }
                // Every kind except VOD allows chunkless preparation only when TS parsing is off;
                // VOD always allows it, whatever the flags. For example, LIVE with parseTs true
                // gives allowChunkless false and mode ts_parse.
                val allowChunkless = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.TIMESHIFT,
                    PlaybackKind.ARCHIVE -> !parseTs
                    PlaybackKind.VOD -> true
                }
                val mode = if (allowChunkless) "chunkless" else "ts_parse"
                // A blank channel name becomes a per-kind label for the log only; VOD keeps it
                // blank.
                val streamName = player.channelName.ifBlank {
                    when (kind) {
                        PlaybackKind.LIVE, PlaybackKind.PREVIEW -> "unknown_live"
                        PlaybackKind.TIMESHIFT, PlaybackKind.ARCHIVE -> "unknown_archive"
                        PlaybackKind.VOD -> ""
                    }
                }
                val isLive = kind == PlaybackKind.LIVE || kind == PlaybackKind.PREVIEW
                val archiveFlag = when (kind) {
                    PlaybackKind.LIVE, PlaybackKind.PREVIEW -> ""
                    PlaybackKind.TIMESHIFT, PlaybackKind.ARCHIVE -> "flags.hls_parse_ts_tracks_archive=$parseTsTracksArchive, "
                    PlaybackKind.VOD -> ""
                }
                // For ARCHIVE with both flags true this gives "ts_parse
                // (flags.hls_parse_ts_tracks=true, flags.hls_parse_ts_tracks_archive=true,
                // allowChunklessPreparation=false, live=false) kind=ARCHIVE".
                val message = "$mode (flags.hls_parse_ts_tracks=$parseTsTracks, " + archiveFlag +
                    "allowChunklessPreparation=$allowChunkless, live=$isLive) kind=$kind"
                // If sending this stream log fails, the error is only written as a warning, so
                // building the source goes on.
                try {
                    AppLogger.send("GET 200 $streamName: $message", "/api/stream", "INTERNAL")
                } catch (e: Exception) {
                    Log.w("AppLogger", "Failed to write stream log", e)
                }
                AppLogger.log(
                    "ExoPlayerImpl: HLS подготовка — $mode " +
                        "(hls_parse_ts_tracks=$parseTsTracks, hls_parse_ts_tracks_archive=$parseTsTracksArchive, " +
                        "kind=$kind → allowChunkless=$allowChunkless"
                )
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                // The policy is built with a minimum loadable retry count of 3.
                factory.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(3))
                factory.setAllowChunklessPreparation(allowChunkless)
                // Session keys from the playlist are not used, and timestamp adjuster setup waits
                // up to 5000 ms.
                factory.setUseSessionKeys(false)
                factory.setTimestampAdjusterInitializationTimeoutMs(5000L)
                // This is the HLS tag decorator, or DefaultDecorator when none was built.
                val streamDecorator: StreamDecorator = decorator ?: DefaultDecorator

                val useCustomExtractors = SortKeyFactory.flags.hlsCustomExtractors
                // Non-VOD kinds pass the value 1 to whichever extractor factory is chosen; VOD
                // sets no extractor factory, so the HLS factory keeps its default.
                val extractorFlags: Int? = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.TIMESHIFT,
                    PlaybackKind.ARCHIVE -> 1
                    PlaybackKind.VOD -> null
                }
                // With hlsCustomExtractors on, ExtractorFactoryWrapper receives the flags and the
                // decorator; otherwise DefaultHlsExtractorFactory is used with the same flags.
                val extractorFactory: HlsExtractorFactory? = extractorFlags?.let { flags ->
                    if (useCustomExtractors) ExtractorFactoryWrapper(flags, streamDecorator) else DefaultHlsExtractorFactory(flags, true)
                }
                // Non-VOD kinds install an OutputFactory playlist parser driven by the same
                // custom-extractors flag; VOD keeps the factory's default parser.
                val playlistParserFactory = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.TIMESHIFT,
                    PlaybackKind.ARCHIVE -> OutputFactory(useCustomExtractors)
                    PlaybackKind.VOD -> null
                }
                if (extractorFactory != null) {
                    factory.setExtractorFactory(extractorFactory)
                }
                if (playlistParserFactory != null) {
                    factory.setPlaylistParserFactory(playlistParserFactory)
                }
                factory.createMediaSource(mediaItem)
            }
            else -> {
                // Any type other than DASH and HLS loads progressively with default extractors and
                // 3 retries, and checks whether to keep loading every 1048576 bytes (1 MiB).
                val extractorsFactory = DefaultExtractorsFactory()
                ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(3))
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem)
            }
        }
        return mediaSource
    }
}
