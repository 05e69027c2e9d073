package com.ixvoro.iptv.framework.util.player.exoPlayer

import android.net.Uri
import android.util.Log
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.ixvoro.iptv.framework.util.logging.AppLogDispatcher
import com.ixvoro.iptv.framework.util.network.NetworkConfig
import com.ixvoro.iptv.framework.util.player.PLayerContentType
import com.ixvoro.iptv.framework.util.player.PlaybackKind
import com.ixvoro.iptv.framework.util.player.brokenstream.BrokenStreamReporter
import com.ixvoro.iptv.framework.util.player.timeshift.TimeshiftController
import com.google.common.collect.ImmutableList
import logging.AppLogger
import g6.NetworkManagerHolder
import j6.ChannelListAdapter
import j6.DefaultDecorator
import j6.StreamDecorator
import j6.StreamHandler
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import l6.ExtractorFactoryWrapper
import l6.OutputFactory
import t5.SortKeyFactory

internal class SourceBuilder1(private val player: ExoPlayerImpl) :
    (String, PLayerContentType, PlaybackKind) -> Any {
    override fun invoke(
        url: String,
        type: PLayerContentType,
        kind: PlaybackKind,
    ): Any {
        val manager = checkNotNull(NetworkManagerHolder.manager) {
            "NewNetworkManager.initialize() ещё не вызывался — сетевой стек не собран"
        }
        val dataSourceFactory = g1.b_2(manager.httpClient)
        dataSourceFactory.c = if (!NetworkConfig.hasUserAgent) {
            "DemoPlayer" + "/3.0.22"
        } else {
            NetworkConfig._userAgent
        }
        val timeshift = when (kind) {
            PlaybackKind.LIVE, PlaybackKind.PREVIEW -> TimeshiftController(kind)
            PlaybackKind.STREAM -> null
            PlaybackKind.ARCHIVE -> TimeshiftController(kind)
            PlaybackKind.VOD -> null
        }
        dataSourceFactory.d = timeshift
        val uri: Uri? = Uri.parse(url)

        val clippingBuilder = io.sentry.hints.i_2()
        var liveBuilder = a1.w_2()
        val requestMetadata = a1.z_2.d
        // Live offset and playback speed bounds per playback kind.
        val liveConfig: a1.x_2? = when (kind) {
            PlaybackKind.LIVE, PlaybackKind.PREVIEW -> a1.x_2(
                a1.w_2().apply {
                    a = 8000L
                    b = 4000L
                    c = 14000L
                    d = 0.97f
                    e = 1.03f
                }
            )
            PlaybackKind.STREAM -> null
            PlaybackKind.ARCHIVE -> a1.x_2(
                a1.w_2().apply {
                    d = 1.0f
                    e = 1.0f
                }
            )
            PlaybackKind.VOD -> null
        }
        if (liveConfig != null) {
            liveBuilder = a1.w_2(0).apply {
                a = liveConfig.a
                b = liveConfig.b
                c = liveConfig.c
                d = liveConfig.d
                e = liveConfig.e
            }
        }

        // HLS streams other than VOD are wrapped for broken-stream reporting.
        val decorator: StreamDecorator? = if (type == PLayerContentType.HLS && kind != PlaybackKind.VOD) {
            val reporter = BrokenStreamReporter(AvccRepairSink1(player))
            ChannelListAdapter(
                StreamHandler(
                    AtomicBoolean(false),
                    reporter,
                    player.channelId,
                    player.channelName,
                    url,
                    AvccRepairSink2,
                )
            )
        } else {
            null
        }

        val localConfig = if (uri != null) {
            a1.y_2(uri, Collections.emptyList(), ImmutableList.of(), decorator, -9223372036854775807L)
        } else {
            null
        }

        val mediaItem = a1.c0_2(
            "",
            a1.v_2(clippingBuilder),
            localConfig,
            a1.x_2(liveBuilder),
            a1.f0_2.I,
            requestMetadata,
        )

        val mediaSource: u1.a_2 = when (type) {
            PLayerContentType.DASH -> {
                val factory = DashMediaSource.Factory(dataSourceFactory)
                factory.e = kf.w_2(3)
                localConfig!!
                val manifestParser = m1.e_2()
                val streamKeys = localConfig.c
                val parser: y1.o_2 = if (!streamKeys.isEmpty()) t1.b_2(manifestParser, streamKeys, 0) else manifestParser
                val drmSessionManager = factory.c.c(mediaItem)
                l1.j_2(
                    mediaItem,
                    factory.b,
                    parser,
                    factory.a,
                    factory.d,
                    drmSessionManager,
                    factory.e,
                    factory.f,
                    factory.g,
                )
            }
            PLayerContentType.HLS -> {
                val parseTsTracks = SortKeyFactory.flags.hlsParseTsTracks
                val parseTsTracksArchive = SortKeyFactory.flags.hlsParseTsTracksArchive
                val parseTs = when (kind) {
                    PlaybackKind.LIVE, PlaybackKind.PREVIEW -> parseTsTracks
                    PlaybackKind.STREAM, PlaybackKind.ARCHIVE -> parseTsTracks && parseTsTracksArchive
                    PlaybackKind.VOD -> parseTsTracks
                }
                val allowChunkless = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.STREAM,
                    PlaybackKind.ARCHIVE -> !parseTs
                    PlaybackKind.VOD -> true
                }
                val mode = if (allowChunkless) "chunkless" else "ts_parse"
                val streamName = player.channelName.ifBlank {
                    when (kind) {
                        PlaybackKind.LIVE, PlaybackKind.PREVIEW -> "unknown_live"
                        PlaybackKind.STREAM, PlaybackKind.ARCHIVE -> "unknown_archive"
                        PlaybackKind.VOD -> ""
                    }
                }
                val isLive = kind == PlaybackKind.LIVE || kind == PlaybackKind.PREVIEW
                val archiveFlag = when (kind) {
                    PlaybackKind.LIVE, PlaybackKind.PREVIEW -> ""
                    PlaybackKind.STREAM, PlaybackKind.ARCHIVE -> "flags.hls_parse_ts_tracks_archive=$parseTsTracksArchive, "
                    PlaybackKind.VOD -> ""
                }
                val message = "$mode (flags.hls_parse_ts_tracks=$parseTsTracks, " + archiveFlag +
                    "allowChunklessPreparation=$allowChunkless, live=$isLive) kind=$kind"
                val context = AppLogger.appContext
                if (context != null) {
                    try {
                        AppLogDispatcher.getInstance(context).logRequest(
                            "/api/stream", "GET", 200, 0L,
                            streamName, null, message,
                        )
                    } catch (e: Exception) {
                        Log.w("AppLogDispatcher", "Failed to write stream log", e)
                    }
                }
                AppLogger.log(
                    "ExoPlayerImpl: HLS подготовка — $mode " +
                        "(hls_parse_ts_tracks=$parseTsTracks, hls_parse_ts_tracks_archive=$parseTsTracksArchive, " +
                        "kind=$kind → allowChunkless=$allowChunkless"
                )
                val factory = HlsMediaSource.Factory(dataSourceFactory)
                factory.h = kf.w_2(3)
                factory.i = allowChunkless
                factory.k = false
                factory.m = 5000L
                val streamDecorator: StreamDecorator = decorator ?: DefaultDecorator

                val useCustomExtractors = SortKeyFactory.flags.hlsCustomExtractors
                val extractorFlags: Int? = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.STREAM,
                    PlaybackKind.ARCHIVE -> 1
                    PlaybackKind.VOD -> null
                }
                val extractorFactory: o1.j_2? = extractorFlags?.let { flags ->
                    if (useCustomExtractors) ExtractorFactoryWrapper(flags, streamDecorator) else o1.d_2(flags)
                }
                val playlistParserFactory = when (kind) {
                    PlaybackKind.LIVE,
                    PlaybackKind.PREVIEW,
                    PlaybackKind.STREAM,
                    PlaybackKind.ARCHIVE -> OutputFactory(useCustomExtractors)
                    PlaybackKind.VOD -> null
                }
                if (extractorFactory != null) {
                    factory.b = extractorFactory
                }
                if (playlistParserFactory != null) {
                    factory.d = playlistParserFactory
                }

                mediaItem.b!!
                if (factory.b == null) {
                    factory.b = o1.d_2(0)
                }
                factory.b.a(factory.c)
                factory.b.c()
                val streamKeys = mediaItem.b.c
                val parserFactory: p1.r_2 = if (!streamKeys.isEmpty()) p1.d_2(factory.d, streamKeys) else factory.d
                val drmSessionManager = factory.g.c(mediaItem)
                factory.e!!
                val playlistTracker = p1.c_2(factory.a, factory.h, parserFactory)
                o1.o_2(
                    mediaItem,
                    factory.a,
                    factory.b,
                    factory.f,
                    drmSessionManager,
                    factory.h,
                    playlistTracker,
                    factory.l,
                    factory.i,
                    factory.j,
                    factory.k,
                    factory.m,
                )
            }
            else -> {
                val extractorsFactory = c2.o_2()
                val progressiveFactory = i1.t_2(13, extractorsFactory)
                val drmProvider = h.v_2(1)
                val loadErrorPolicy = kf.w_2(3)
                localConfig!!
                val drmSessionManager = drmProvider.c(mediaItem)
                u1.m0_2(mediaItem, dataSourceFactory, progressiveFactory, drmSessionManager, loadErrorPolicy, 1048576)
            }
        }
        return mediaSource
    }
}
