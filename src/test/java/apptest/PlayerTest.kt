/*
 * Drives the app's player (from createPlayer) and its live and archive player view models against
 * the backend's streams. setUp registers a pass-through AAC decoder in Robolectric's codec shadows
 * so the player can process audio. play keeps the controller in the player field, so tearDown
 * releases it even when an assertion fails. The view model tests build each view model through
 * their own ViewModelStore and clear the store in finally, which runs the view model's onCleared.
 */
package apptest

import android.media.MediaFormat
import androidx.media3.common.Player
import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.util.player.createPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ixvoro.iptv.framework.data.repository.tv.TvApiImpl
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel
import cache.ChannelMemoryCache
import com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel
import playback.PlayerController
import run.HostRunner
import run.StartApp

/** Player: the app's player (createPlayer) on the stub's live HLS of a channel, a refused stream, and a show of the TV archive. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class PlayerTest {
    private var player: PlayerController? = null

    @Before fun setUp() {
        Host.backend()
        // The device's AAC decoder (the stub's streams are AAC-LC): Robolectric's codec shadows, passing data through.
        val name = "test.aac.decoder"
        // A format of 48 kHz mono AAC. The codec list advertises it, so a decoder search for AAC
        // finds the named codec.
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false).build()).build())
        // Input and output buffers are 64 KiB each. The lambda copies every input buffer to output
        // unchanged, so nothing is really decoded.
        val config = ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder(name, config)
        // Registered under both the codec name and the MIME type, so a lookup by either finds the
        // same config.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, config)
    }

    @After fun tearDown() {
        // The field is null if play never ran.
        player?.release()
    }

    private fun play(url: String): PlayerController {
        val p = createPlayer(RuntimeEnvironment.getApplication(), PlayerSourceType.TV)
        player = p
        p.setMediaUrl(url)
        p.play()
        // The wait ends on either outcome, so the refused-stream test returns as soon as an error
        // appears. The waitUntil result is ignored here, and callers check the player's state
        // themselves.
        Host.waitUntil(60_000) { p.isPlaying() || p.player.playerError != null }
        return p
    }

    @Test fun liveChannelPlays() {
        val answer = Host.await { Host.app().authRepository().loginWithCredentials("demo", "demo123") }
        val p = play(answer.channels!!.first().stream_url)
        assertEquals(null, p.player.playerError)
        assertEquals(Player.STATE_READY, p.player.playbackState)
        assertTrue(p.isPlaying())
        // The live stream carries exactly one audio track.
        assertEquals(1, p.audioTracks().size)
    }

    @Test fun refusedStreamTakesErrorPath() {
        val answer = Host.await { Host.app().authRepository().loginWithCredentials("demo", "demo123") }
        // Replaces only the token parameter's value: "...?token=abc&x=1" becomes
        // "...?token=bad&x=1".
        val p = play(answer.channels!!.first().stream_url.replace(Regex("token=[^&]*"), "token=bad"))
        assertNotNull(p.player.playerError)
        // After the error the player is back in STATE_IDLE.
        assertEquals(Player.STATE_IDLE, p.player.playbackState)
    }

    @Test fun archiveShowPlaysThroughArchiveViewModel() {
        val app = RuntimeEnvironment.getApplication()
        val answer = Host.await { Host.app().authRepository().loginWithCredentials("demo", "demo123") }
        // Only a channel with catchup data has an archive source to pass to loadArchiveShow.
        val channel = answer.channels!!.first { it.catchup != null }
        val repo = TvRepositoryImpl(Host.app().database(), Host.app().authTokenProvider(), TvApiImpl())
        val now = System.currentTimeMillis() / 1000
        // Times are epoch seconds. The show must have ended over an hour ago and started within
        // the last day: with now = 100000, end < 96400 and start > 13600.
        val show = Host.await { repo.getAllTvShowsForChannel(channel.id.toInt()) }.first { it.end < now - 3600 && it.start > now - 86_400 }
        val store = ViewModelStore()
        // The factory builds the view model directly over the test's repository instead of through
        // the app's injection.
        val vm = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TvChannelShowArchivePlayerViewModel(app, repo) as T
        })[TvChannelShowArchivePlayerViewModel::class.java]
        try {
            vm.loadArchiveShow(channel.catchup!!.catchup_source, show, channel.id.toInt())
            assertTrue(Host.waitUntil(60_000) { vm.isPlayingLive.value == true })
            assertEquals(null, vm.playerController!!.player.playerError)
            // The URI must contain the channel's archive path, which shows the archive source was
            // played and not the live stream.
            assertTrue(vm.playerController!!.player.currentMediaItem!!.localConfiguration!!.uri.toString().contains("/archive/${channel.id}/"))
        } finally {
            store.clear()
        }
    }

    @Test fun liveViewModelSwitchesToChannelNumber() {
        // Fills ChannelMemoryCache with demo's channels, whose order numbers are 1, 2, 3… in login
        // order, before switching by number.
        ChannelMemoryCache.put(Host.demoChannels())
        val repo = TvRepositoryImpl(Host.app().database(), Host.app().authTokenProvider(), TvApiImpl())
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TvChannelShowLivePlayerViewModel(RuntimeEnvironment.getApplication(), repo) as T
        })[TvChannelShowLivePlayerViewModel::class.java]
        try {
            vm.switchToChannel(3)
            assertTrue(Host.waitUntil(60_000) { vm.isPlaying.value == true && vm.currentChannel.value != null })
            assertEquals("Новости 24", vm.currentChannel.value!!.name)
        } finally {
            store.clear()
        }
    }
}
