/*
 * Hosts every screen of the app in one root container and runs a queue of broadcast messages shown
 * one dialog at a time. Screens are swapped by replaceFragment or openScreen, and on a phone or
 * tablet forDevice first swaps some screens for their touch twins with the same arguments. Key
 * presses pass first to the shown screen if it is a KeyHandler, then digits and typed characters
 * go to the assignable dialogEventHandler. Broadcast messages arrive from an in-app receiver, from
 * a check in onResume and from a 30-second poll while in the foreground, and all of them enter
 * pendingBroadcasts through enqueueNewMessages. isBroadcastShowing ensures only one message dialog
 * is open; each dismissal schedules the next one.
 */
package com.ixvoro.iptv.presentation.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import settings.AuthTokenProvider
import broadcast.BroadcastManagerProvider
import broadcast.BroadcastMessageReceiver
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO
import com.ixvoro.iptv.framework.util.broadcast.BroadcastCheckWorker
import com.ixvoro.iptv.framework.util.broadcast.BroadcastMessageManager
import com.ixvoro.iptv.presentation.dialogs.broadcast.BroadcastMessageDialogFragment
import com.ixvoro.iptv.presentation.fragments.splash.BestTvSplashScreenFragment
import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowArchivePlayerFragment
import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowLivePlayerFragment
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowArchiveSelectFragment
import com.ixvoro.iptv.presentation.mobile.legacy.MobileTvChannelShowArchiveSelectFragment
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexMoviePlayerFragment
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexElviTorFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment
import com.ixvoro.iptv.presentation.mobile.ScreenArchiveSelectFactory
import com.ixvoro.iptv.presentation.mobile.ScreenTvFactory
import com.ixvoro.iptv.presentation.mobile.ScreenLiveSelectFactory
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment
import com.ixvoro.iptv.presentation.mobile.ScreenAlterexSelectFactory
import com.ixvoro.iptv.presentation.mobile.ScreenStartAlterexSelectFactory
import com.ixvoro.iptv.presentation.newui.NewUiScaleResolver
import com.ixvoro.iptv.presentation.newui.NewUiTextScale
import uimode.NewUiMode
import dagger.hilt.android.AndroidEntryPoint
import event.DialogEvent
import event.DigitKeyEvent
import event.GlobalKeyEvent
import event.GlobalKeyEventPress
import event.StopOnChannelEvent
import input.KeyEventListener
import startup.KeyHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import app.screen.BaseComponentActivity
import app.screen.TvChannelShowArchivePlayer
import app.screen.TvChannelShowArchiveSelect
import app.screen.TvChannelShowLivePlayer
import app.screen.AlterexMoviePlayer
import screen.VodDetailsArgs
import listeners.SeasonSelectListener
import app.events.SeasonChooseEvent
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import storage.PrefsStorage
import vod.VodDetailsFragment
import java.util.concurrent.TimeUnit

/**
 * Hilt injects into this activity; it is the host behind the navigation, season, archive,
 * exit-dialog and splash-restart interfaces the screens call.
 */
@AndroidEntryPoint
class  MainActivity : BaseComponentActivity(),
    KeyEventListener,
    Navigation,
    SeasonSelectListener,
    ArchiveHost,
    ExitDialogHost,
    SplashRestartHost {

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so messages
     * reach it only while this instance exists.
     */
    private val broadcastReceiver = BroadcastMessageReceiver()

    // ✅ Lazy init - создаётся только при первом обращении
    private val broadcastManager: BroadcastMessageManager by lazy {
        // Built from the application context, so the manager does not hold this activity.
        BroadcastManagerProvider.get(applicationContext)
    }

    /**
     * FIFO queue of messages waiting for a dialog; entries are kept unique by id by
     * enqueueNewMessages, and showBroadcastMessageInternal may put one back at the head.
     */
    private val pendingBroadcasts = mutableListOf<BroadcastMessageDTO>()
    /**
     * True from the moment a message dialog is shown until its dismiss callback runs or showing it
     * throws; while true, new messages only wait in the queue.
     */
    private var isBroadcastShowing = false
    /**
     * Keeps onStart from reopening the install-permission settings on every start of this
     * instance.
     */
    private var installSettingsOpened = false

    /**
     * Lazy, so the storage is created on first use, after the activity has its base context,
     * instead of while the activity object is being constructed.
     */
    private val settingsStorage by lazy {
        val storage = PrefsStorage(this)
        AuthTokenProvider(this, storage)
    }

    // ===== IN-FOREGROUND LIVE POLLING =====
    private var livePollingJob: Job? = null
    private val livePollIntervalMs = 30_000L // 30 секунд
    // ===== IN-FOREGROUND LIVE POLLING END =====

    /**
     * The new UI's interface scale sizes the screen (its density times the percent) and its text
     * size multiplies the font scale; both take effect when the activity starts.
     */
    override fun attachBaseContext(newBase: Context) {
        // In the legacy UI the context is left unchanged.
        if (!NewUiMode.isEnabled(newBase)) return super.attachBaseContext(newBase)
        val config = android.content.res.Configuration(newBase.resources.configuration)
        // Integer arithmetic on the copied configuration: for example 320 dpi at a 125 percent
        // scale gives 320 * 125 / 100 = 400 dpi, so everything sized in dp draws larger.
        config.densityDpi = config.densityDpi * NewUiScaleResolver.resolve(newBase).scale.percent / 100
        val text = settings.SettingsPrefs.getString(newBase, "newui_text_scale")
        // An unknown or missing saved key falls back to DEFAULT; the chosen multiplier is applied
        // to the current font scale, so 1.0 times 1.15 gives 1.15.
        config.fontScale *= (NewUiTextScale.values().firstOrNull { it.key == text } ?: NewUiTextScale.DEFAULT).scale
        // Only the changed copy becomes the base context; the original resources stay untouched.
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The new UI runs in the theme of its interface scale.
        if (NewUiMode.isEnabled(this)) setTheme(NewUiScaleResolver.resolve(this).scale.styleResId)
        // The theme has to be set before super.onCreate and setContentView, so the layout inflates
        // with it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // ✅ Проверяем, открыт ли live-плеер
                val currentFragment = supportFragmentManager.findFragmentById(R.id.flRootContainer)
                // Back does nothing at all on the live player; the player screen handles its own
                // exit keys.
                val isInTvComponent = currentFragment is TvChannelShowLivePlayerFragment

                if (isInTvComponent) {
                    // В TV-компоненте BACK игнорируется

                    return
                }
                // The new UI's home is its main menu: Back there asks to leave, as the legacy menu does
                // (under it lies only the splash).
                if (currentFragment is NewUiHomeFragment) {
                    showExitDialog()
                    return
                }

                // Иначе → обычный BACK
                supportFragmentManager.executePendingTransactions()
                // Commits from replaceFragment run asynchronously, so pending ones are executed
                // first to make the back stack count current.
                val backStackCount = supportFragmentManager.backStackEntryCount

                // Every replaceFragment adds an entry, so with splash then menu the count is 2 and
                // Back pops; with a single entry left, popping would empty the container, so the
                // exit dialog appears instead.
                if (backStackCount > 1) {
                    supportFragmentManager.popBackStack()
                } else {
                    showExitDialog()
                }
            }
        })

        // Register broadcast message receiver
        broadcastReceiver.onMessageReceived = { message ->
            AppLogger.log("MainActivity: Received broadcast message: ${message.title}")
            runOnUiThread {
                // The receiver's callback may not run on the main thread, and the queue and dialog
                // code expect the UI thread.
                enqueueNewMessages(listOf(message))
            }
        }

        // Only this action is accepted, and RECEIVER_NOT_EXPORTED lets only broadcasts from inside
        // the app reach the receiver.
        val filter = IntentFilter("com.ixvoro.iptv.NEW_BROADCAST_MESSAGE")
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        AppLogger.logEvent("BroadcastMessageReceiver: Registered", "/internal/message", "INTERNAL")
        AppLogger.logEvent("MainActivity: Broadcast message receiver set up", "/internal/message", "INTERNAL")

        // Schedule background broadcast check worker
        AppLogger.logEvent("BroadcastCheckWorker: Scheduling periodic work every 15 minutes", "/internal/message", "INTERNAL")

        // Runs every 15 minutes, with the first run one minute after scheduling.
        val workRequest = PeriodicWorkRequestBuilder<BroadcastCheckWorker>(
            15, TimeUnit.MINUTES
        )
            .setInitialDelay(1, TimeUnit.MINUTES)
            .build()

        // Under a unique name with KEEP, so every new onCreate leaves an already scheduled worker
        // as it is instead of restarting its timer.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "broadcast_check_worker",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )

        // On recreation the fragment manager restores the previous screens, so the splash is added
        // only on a fresh start.
        if(savedInstanceState == null){

            replaceFragment(BestTvSplashScreenFragment())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister broadcast receiver
        try {
            // Done inside try so that an unregister failure is only logged and does not break
            // destruction.
            unregisterReceiver(broadcastReceiver)
            AppLogger.logEvent("BroadcastMessageReceiver: Unregistered", "/internal/message", "INTERNAL")
        } catch (e: Exception) {
            AppLogger.error("BroadcastMessageReceiver: Error unregistering - ${e.message}")
        }
    }


    // DPAD/CHANNEL вне TV-компонента отправляет StopOnChannel в глобальный обработчик
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only the release of up/down or channel up/down is inspected; all other events pass
        // straight to super.
        if (event?.action == KeyEvent.ACTION_UP &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    event.keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                    event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP ||
                    event.keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN))
        {
            val navHost = supportFragmentManager
            // The last fragment the manager holds, which can be a dialog fragment, not only the
            // screen in the root container.
            val topFragment = navHost.fragments.lastOrNull()
            val className = topFragment?.javaClass?.simpleName ?: "Unknown"
            val fullClassName = topFragment?.javaClass?.name ?: "Unknown"
            
            // ✅ DEBUG: Show total fragment count and all fragments
            AppLogger.log("🔍 MainActivity: All fragments count: ${navHost.fragments.size}")
            navHost.fragments.forEachIndexed { index, fragment ->
                AppLogger.log("🔍 MainActivity: Fragment[$index]: ${fragment.javaClass.simpleName}")
            }

            // Check if we're in TV component (Live TV, Archive TV)
            val isInTvComponent = className.contains("Player") ||
                                 className.contains("TvChannel")

            AppLogger.log("🔍 MainActivity: Current fragment: $className")
            AppLogger.log("🔍 MainActivity: Full name: $fullClassName")
            AppLogger.log("🔍 MainActivity: isPlayerOrSelector: $isInTvComponent")

            // The TV check is by class name: any top fragment whose simple name contains "Player"
            // or "TvChannel" counts as the TV component, for example
            // TvChannelShowLivePlayerFragment.
            if (!isInTvComponent) {
                // User is NOT in TV component
                dialogEventHandler(StopOnChannelEvent)
                AppLogger.logEvent("🔄 MainActivity: OnStopOnChannel sent (not in TV component)", "/internal/message", "INTERNAL")
            } else {
                // User IS in TV component → DO NOT call dialogEventHandler here
                AppLogger.log("🚨 MainActivity: DPAD/CHANNEL event IGNORED in $className (TV component)")
            }
        }
        // The event is always passed on, whether or not StopOnChannelEvent was sent, so views
        // still get the key.
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        // This runs on every onStart, but the settings screen is opened at most once per activity
        // instance while install permission is missing. The result for request 1003 is not
        // inspected.
        if (!installSettingsOpened && !packageManager.canRequestPackageInstalls()) {
            installSettingsOpened = true
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            intent.data = Uri.parse("package:com.ixvoro.iptv")
            // Request code 1003 is used only for this settings screen.
            startActivityForResult(intent, 1003)
        }

        try {
            AppLogger.logEvent("MainActivity: Started - update cache will be cleared at auth", "/internal/message", "INTERNAL")
        } catch (e: Exception) {
            AppLogger.error("MainActivity: Could not clear update cache: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Messages put back at the head of the queue while the state was saved are shown first,
        // before any new check.
        showNextBroadcastMessage()
        
        // Check for new broadcast messages when user is logged in
        if (isUserLoggedIn()) {
            // Both the one-time check and the poll need a non-empty token; without one only the
            // queued messages are shown.
            checkAndShowBroadcastMessages()
            startLivePolling()
        }
    }

    override fun onPause() {
        super.onPause()
        // Отменяем polling
        livePollingJob?.cancel()
        // Cleared so that the next onResume starts a fresh poll, since startLivePolling skips only
        // while a job is active.
        livePollingJob = null
        AppLogger.logEvent("MainActivity: Stopped live polling", "/internal/message", "INTERNAL")
    }

    private fun checkAndShowBroadcastMessages() {
        // Repeats the caller's login check because this method reads the token right away.
        if (!isUserLoggedIn()) {
            AppLogger.logEvent("MainActivity: Skipping broadcast check - user not logged in", "/internal/message", "INTERNAL")
            return
        }

        val token = getUserToken()
        // The token itself never reaches the log, only whether one exists.
        AppLogger.log("MainActivity: Checking for broadcast messages with token: ${if (token != null) "***" else "none"}")

        // Tied to the activity lifecycle, so the request is cancelled if the activity is destroyed
        // mid-check.
        lifecycleScope.launch {
            try {
                // ✅ DEBUG: Log shown message IDs before checking
                val shownIds = broadcastManager.getShownMessageIds()
                AppLogger.log("MainActivity: Already shown message IDs: $shownIds")

                // Whatever the manager reports as unshown is queued; enqueueNewMessages still
                // drops ids already waiting.
                val messages = broadcastManager.getUnshownMessages(token)

                if (messages.isNotEmpty()) {
                    AppLogger.log("MainActivity: Found ${messages.size} unshown broadcast messages")
                    enqueueNewMessages(messages)
                } else {
                    AppLogger.logEvent("MainActivity: No new broadcast messages", "/internal/message", "INTERNAL")
                }
            } catch (e: Exception) {
                AppLogger.error("MainActivity: Error checking broadcast messages: ${e.message}")
            }
        }
    }

    // ===== IN-FOREGROUND LIVE POLLING =====
    /**
     * Запускает корутину, которая каждые 30 сек проверяет API на новые уведомления.
     */
    private fun startLivePolling() {
        // A logged-out user gets no poll; a later onResume after login starts it.
        if (!isUserLoggedIn()) {
            AppLogger.logEvent("MainActivity: Skipping live polling - user not logged in", "/internal/message", "INTERNAL")
            return
        }

        // Не запускаем если уже запущен
        if (livePollingJob != null && livePollingJob!!.isActive) return

        AppLogger.logEvent("MainActivity: Starting live polling for broadcast messages", "/internal/message", "INTERNAL")

        // Берём lifecycleScope
        livePollingJob = lifecycleScope.launch {
            // The delay comes first, so the first poll happens 30 s after start; the loop ends on
            // logout, or on cancellation in onPause at the delay.
            while (true) {
                // Ждём 30 секунд
                kotlinx.coroutines.delay(livePollIntervalMs)

                // Если юзер разлогинился — останавливаемся
                if (!isUserLoggedIn()) {
                    AppLogger.logEvent("MainActivity: Stopping live polling - user logged out", "/internal/message", "INTERNAL")
                    break
                }

                try {
                    val token = getUserToken()
                    // Очищаем кеш BroadcastManager
                    broadcastManager.cachedMessages = null
                    broadcastManager.lastFetchTime = 0L
                    AppLogger.logEvent("BroadcastManager: Cache cleared", "/internal/message", "INTERNAL")
                    val allMessages = broadcastManager.fetchBroadcastMessages(token)

                    val shownIds = broadcastManager.getShownMessageIds()
                    // A message is new only if its id is neither among the ids stored as shown nor
                    // already in the queue; for example with shown {1,2} and queued {3}, fetched
                    // {1,3,4} leaves only 4.
                    val newMessages = allMessages.filter { msg ->
                        !shownIds.contains(msg.id) &&
                            pendingBroadcasts.none { it.id == msg.id }
                    }

                    if (newMessages.isNotEmpty()) {
                        AppLogger.log("MainActivity: Live poll found ${newMessages.size} new messages (filtered from ${allMessages.size})")
                        // A failure in one round is logged and the loop goes on to the next round.
                        enqueueNewMessages(newMessages)
                    }
                } catch (e: Exception) {
                    AppLogger.error("MainActivity: Live poll error - ${e.message}")
                }
            }
        }
    }
    // ===== IN-FOREGROUND LIVE POLLING END =====

    private fun getUserToken(): String? {
        // An empty stored token is returned as null, so callers treat it as absent.
        val token = settingsStorage.getToken().takeIf { it.isNotEmpty() }
        // Пустой токен считаем отсутствующим; в лог пишем только длину
        val logToken = token?.let { "*** (${it.length})" } ?: "NULL"
        AppLogger.log("MainActivity: getUserToken() = $logToken")
        return token
    }

    private fun isUserLoggedIn(): Boolean {
        return try {
            // Logged in means a non-empty stored token; any exception while reading counts as
            // logged out.
            settingsStorage.getToken().isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    private fun enqueueNewMessages(messages: List<BroadcastMessageDTO>) {
        // The check for duplicates and the add happen under one lock on the activity, the same
        // lock showNextBroadcastMessage takes.
        synchronized(this) {
            // Фильтруем сообщения, которые ещё не в очереди
            val newMessages = messages.filter { msg ->
                pendingBroadcasts.none { it.id == msg.id }
            }

            // Only ids not yet in the queue are added, so the same message from receiver, check
            // and poll is queued once.
            if (newMessages.isNotEmpty()) {
                pendingBroadcasts.addAll(newMessages)
                AppLogger.log("MainActivity: Added ${newMessages.size} messages to queue, total: ${pendingBroadcasts.size}")

                // ✅ Показываем следующее сообщение из очереди, если диалог не открыт
                if (!isBroadcastShowing) {
                    showNextBroadcastMessage()
                }
            }
        }
    }

    @Synchronized
    fun showNextBroadcastMessage() {
        // Nothing is shown while a dialog is open or the queue is empty; the next dismissal or
        // enqueue calls again.
        if (isBroadcastShowing || pendingBroadcasts.isEmpty()) {
            AppLogger.log("MainActivity: showNextBroadcastMessage - showing=$isBroadcastShowing, pending=${pendingBroadcasts.size}")
            return
        }

        // First in, first out: the oldest queued message is taken and removed before it is shown.
        val dto = pendingBroadcasts.removeAt(0)
        showBroadcastMessageInternal(dto)
    }

    //настройка навигации 
    override fun navigateToLivePlayer(params: TvChannelShowLivePlayer) {
        // Every value reaches the player through its arguments bundle under the EXTRA_ keys the
        // player reads.
        val playerFragment = TvChannelShowLivePlayerFragment()
        val args = Bundle()

        args.putString("EXTRA_URL", params.channelUrl)
        // The EPG list is passed as a Parcelable array, so its items have to be Parcelable.
        args.putParcelableArray("EXTRA_TODAY_EPG_LIST", (params.todayEpg as List<Parcelable>).toTypedArray())
        args.putString("EXTRA_CURRENT_CHANNEL_NAME", params.currentChannelTitle)
        // The same channel title is stored under two keys, so either key read by the player finds
        // it.
        args.putString("EXTRA_CHANNEL_TITLE", params.currentChannelTitle)
        args.putInt("EXTRA_CHANNELS_GENRE_ID", params.genreId)
        args.putInt("EXTRA_SORT_VALUE", params.sortValue)
        args.putString("EXTRA_ARCHIVE_URL", params.archiveUrl)

        // Channel data
        args.putInt("EXTRA_CHANNEL_ID", params.channelId)
        args.putBoolean("EXTRA_CHANNEL_ADULT", params.isAdultChannel)
        args.putBoolean("EXTRA_CHANNEL_FAVOURITE", params.isChannelFavourite)
        args.putInt("EXTRA_CHANNEL_NUMBER", params.channelNumber)

        AppLogger.log("MainActivity: Navigating to live player - Channel: '${params.currentChannelTitle}', ID: ${params.channelId}, Number: ${params.channelNumber}, Favorite: ${params.isChannelFavourite}")

        playerFragment.arguments = args

        // Goes through replaceFragment, so the player gets a back stack entry and Back returns to
        // the previous screen.
        replaceFragment(playerFragment)
    }

    override fun navigateToAlterexMoviePlayer(params: AlterexMoviePlayer) {
        AppLogger.logEvent("🎬 MainActivity: navigateToAlterexMoviePlayerFragment called", "/internal/message", "INTERNAL")
        AppLogger.log("🎬 Movie: ${params.movie.name}")
        AppLogger.log("🎬 URL: ${params.movieUrl}")

        val playerFragment = AlterexMoviePlayerFragment()
        val args = Bundle()

        args.putString("EXTRA_URL", params.movieUrl)
        // The movie object itself travels as a Parcelable next to its URL.
        args.putParcelable("EXTRA_MOVIE", params.movie)

        playerFragment.arguments = args

        replaceFragment(playerFragment)
    }

    override fun navigateToVodDetails(params: VodDetailsArgs) {
        val fragment = VodDetailsFragment()
        val args = Bundle().apply {
            putString("VOD_DETAILS_TITLE", params.title)
            putString("VOD_DETAILS_AGE", params.age)
            // A missing duration or year is stored as 0 rather than left out of the bundle.
            putInt("VOD_DETAILS_TIME", params.time?.toInt() ?: 0)
            putInt("VOD_DETAILS_YEAR", params.year?.toInt() ?: 0)
            putString("VOD_DETAILS_ACTORS", params.actors)
            putString("VOD_DETAILS_GENRE", params.genre)
            putString("VOD_DETAILS_COUNTRY", params.country)
            putString("VOD_DETAILS_DIRECTOR", params.director)
            putString("VOD_DETAILS_DESCRIPTION", params.description)
            putString("VOD_DETAILS_POSTER", params.poster)
        }
        fragment.arguments = args
        replaceFragment(fragment)
    }

    override fun navigateToArchivePlayer(params: TvChannelShowArchivePlayer) {
        val playerFragment = TvChannelShowArchivePlayerFragment()
        val args = Bundle()

        // TvChannelShowArchivePlayerFragment reads these keys; replaceFragment adds
        // EXTRA_OPENED_OVER_PLAYER_OR_GUIDE to this same bundle.
        args.putString("EXTRA_ARCHIVE_URL", params.archiveUrl)
        args.putString("EXTRA_CURRENT_CHANNEL_NAME", params.channelName)
        args.putString("EXTRA_CURRENT_SHOW_TITTLE", params.currentShowTitle)
        args.putLong("EXTRA_CURRENT_SHOW_START_TIMESTAMP", params.startShowTimeStamp)
        args.putLong("EXTRA_CURRENT_SHOW_END_TIMESTAMP", params.endShowTimeStamp)
        args.putLong("EXTRA_TARGET_TIME", params.targetTime)
        args.putInt("EXTRA_CHANNEL_ID", params.channelId)

        playerFragment.arguments = args

        replaceFragment(playerFragment)
    }

    override fun navigateToArchiveSelect(params: TvChannelShowArchiveSelect) {
        val selectFragment = TvChannelShowArchiveSelectFragment()
        val args = Bundle()

        // Store parameters in bundle for fragment
        args.putParcelableArray("EXTRA_TODAY_EPG_LIST", (params.todayEpg as List<Parcelable>).toTypedArray())
        args.putString("EXTRA_ARCHIVE_URL", params.channelArchiveUrl)
        // A missing channel id becomes 1 and a missing title becomes an empty string.
        args.putInt("EXTRA_CHANNEL_ID", params.currentChannelId ?: 1)
        args.putString("EXTRA_CHANNEL_TITLE", params.currentChannelTitle ?: "")
        args.putString("EXTRA_EPG_CHANNEL_GENRE", params.genreTitle)
        args.putLong("EXTRA_MIN_TIME_SHIFT", params.minChannelTimeShift)
        args.putLong("EXTRA_MAX_TIME_SHIFT", params.maxChannelTimeShift)
        args.putBoolean("IS_ADULT_SHOW", params.isAdultShow)

        selectFragment.arguments = args
        replaceFragment(selectFragment)
    }

    /** Opens a screen in place of the current one, like replaceFragment. */
    fun navigateTo(fragment: Fragment) {
        replaceFragment(fragment)
    }

    /**
     * Every screen opened here is added to the back stack, unlike openScreen, which can skip that.
     */
    override fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        // The archive player's BACK also leaves the live player or the guide it is opened from.
        val opener = fragmentManager.findFragmentById(R.id.flRootContainer)
        // The flag is computed from the screen being replaced, before the transaction; it is
        // written only when the fragment already has arguments, since the safe call skips a null
        // bundle.
        if (fragment is TvChannelShowArchivePlayerFragment) fragment.arguments?.putBoolean("EXTRA_OPENED_OVER_PLAYER_OR_GUIDE",
            opener is TvChannelShowLivePlayerFragment || opener is TvChannelShowArchiveSelectFragment || opener is MobileTvChannelShowArchiveSelectFragment)
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.flRootContainer, forDevice(fragment))
        // With a null name each entry can be popped only one by one or all at once.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Set by the shown screen to receive dialog results such as a chosen season; the default
     * ignores them.
     */
    var handleDialogEvent: (DialogEvent) -> Unit = { }

    /** The season dialog's choice goes to the screen's dialog event handler. */
    override fun onSeasonSelected(season: AlterexSeasonDTO) = handleDialogEvent(SeasonChooseEvent(season))
    /**
     * Set by the shown screen to take global key events; the default returns true and does nothing
     * else.
     */
    var dialogEventHandler: (GlobalKeyEvent) -> Boolean = { true }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Without an event there is no character to read, so only the default handling applies.
        if (event == null){
            return super.onKeyDown(keyCode, event)
        }

        // Forward key events to the current fragment in the container
        val fragmentManager = supportFragmentManager
        val keyHandlingFragment = fragmentManager.findFragmentById(R.id.flRootContainer)
        
        // If fragment implements KeyHandler, let it handle the event
        if (keyHandlingFragment is KeyHandler) {
            // A KeyHandler screen that returns true consumes the key; otherwise the global
            // handling below still runs.
            if (keyHandlingFragment.onKey(keyCode, event)) {
                return true
            }
        }

        // If none of the listeners or views have consumed the event
        when (keyCode) {
            // KEYCODE_0 = код 7 ... KEYCODE_9 = код 16
            in KeyEvent.KEYCODE_0 .. KeyEvent.KEYCODE_9 -> { //с нулевого по 9 коды всё
                // The digit is the offset from KEYCODE_0, so KEYCODE_5 becomes DigitKeyEvent(5).
                dialogEventHandler(DigitKeyEvent(keyCode - KeyEvent.KEYCODE_0))
            }
            // Any other key that types a character goes to the screen's handler as text (the new
            // UI's search field takes it wherever the focus is).
            else -> {
                // unicodeChar is 0 for keys that type nothing, such as arrows; those and control
                // characters are not forwarded.
                val typed = event.unicodeChar
                if (typed != 0 && !Character.isISOControl(typed)) {
                    dialogEventHandler(GlobalKeyEventPress(String(Character.toChars(typed))))
                }
            }
        }
        // Reached whether or not dialogEventHandler handled the key, since its result is not
        // checked here.
        return super.onKeyDown(keyCode, event)
    }

    // ===== NEW UI HOST =====
    // The new UI's screens navigate through openScreen, take global keys through
    // dialogEventHandler, and play through ArchiveHost.

    /** [openScreen] as the touch catalogue calls it (mnalt). */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean) = openScreen(fragment, addToBackStack)

    /** Opens a screen in the root container; with [addToBackStack] Back returns to the one before. */
    fun openScreen(fragment: Fragment, addToBackStack: Boolean = true) {
        // Unlike replaceFragment it does not set the archive player's return flag, and it can skip
        // the back stack so Back skips this screen.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.flRootContainer, forDevice(fragment))
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * On a phone or tablet a screen is shown by its touch twin from the Screen*Factory objects,
     * with the same arguments (the twins read the same keys).
     */
    private fun forDevice(fragment: Fragment): Fragment {
        // On a TV device every screen is shown as given.
        if (!DeviceInfo.isMobile()) return fragment
        val twin = when (fragment) {
            is TvChannelShowLiveSelectFragment -> ScreenLiveSelectFactory()
            is AlterexShowSelectFragment -> ScreenAlterexSelectFactory()
            is StartAlterexShowSelectFragment -> ScreenStartAlterexSelectFactory()
            is TvChannelShowArchiveSelectFragment -> ScreenArchiveSelectFactory()
            is NewUiTvFragment -> ScreenTvFactory()
            is com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment -> com.ixvoro.iptv.presentation.mobile.ScreenAlterexFactory()
            else -> return fragment
        }
        // The twin gets the same bundle object, so every key the original was given reaches the
        // twin unchanged.
        twin.arguments = fragment.arguments
        return twin
    }

    /** True while the splash screen is the screen shown. */
    fun isSplashShowing(): Boolean =
        supportFragmentManager.findFragmentById(R.id.flRootContainer) is BestTvSplashScreenFragment

    /** Starts over from the splash (after the look or the language changed), unless it is shown. */
    override fun restartFromSplash() {
        // When the splash is already shown there is nothing to restart.
        if (isSplashShowing()) return
        // The dialogs the change was made in (settings) close with the screens under them.
        supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        // Pops every back stack entry, so the new splash starts from an empty history.
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The splash becomes the single back stack entry, so Back on it shows the exit dialog.
        replaceFragment(BestTvSplashScreenFragment())
    }

    override fun openArchive() {
        // Opens the TV screen in its default mode on the back stack.
        openScreen(NewUiTvFragment.newInstance(), true)
    }

    /** Opens the new UI's screen of a rail item (the rail of every new UI screen). */
    fun openStartupItem(type: StartupMenuItemType) {
        // ARCHIVE opens the same screen as TV, through openArchive; rail items without a case here
        // are only logged.
        when (type) {
            StartupMenuItemType.TV -> openScreen(NewUiTvFragment.newInstance(), true)
            StartupMenuItemType.FAVORITES -> openScreen(NewUiTvFragment.newInstance(favoritesOnly = true), true)
            StartupMenuItemType.ALTEREX -> openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
            StartupMenuItemType.ALTEREX_START -> openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
            StartupMenuItemType.HDREZKA -> openScreen(HDrezkaWebViewFragment(), true)
            StartupMenuItemType.HOME -> openScreen(NewUiHomeFragment(), true)
            StartupMenuItemType.SEARCH -> openScreen(NewUiSearchFragment(), true)
            StartupMenuItemType.PERSONAL_ACCOUNT -> openScreen(NewUiAccountFragment(), true)
            StartupMenuItemType.SETTINGS -> openScreen(NewUiSettingsFragment(), true)
            StartupMenuItemType.ARCHIVE -> openArchive()
            StartupMenuItemType.EXIT -> showExitDialog()
            else -> AppLogger.log("MainActivity: пункт рельса $type не имеет экрана в новом интерфейсе")
        }
    }

    override fun openArchive(target: NavigationTarget) {
        // Fields of the target are passed positionally; the last argument is always 0L.
        navigateToArchivePlayer(
            TvChannelShowArchivePlayer(
                target.slug, target.seconds, target.nextSeconds, target.channelName,
                target.epgTitle, target.channelId, 0L,
            )
        )
    }

    override fun playChannel(target: PlaybackTarget) {
        // The live player gets an empty EPG list, so its today guide array is empty.
        navigateToLivePlayer(
            TvChannelShowLivePlayer(
                target.channelUrl, emptyList<Any>(), target.channelTitle, target.genreId,
                target.sortValue, target.archiveUrl, target.channelId, target.isAdult,
                target.isFavourite, target.channelNumber,
            )
        )
    }

    override fun openPlayback(route: PlaybackRoute) {
        // Reuses the movie player path with the route's metadata and URL.
        navigateToAlterexMoviePlayer(AlterexMoviePlayer(route.videoMeta, route.videoUrl))
    }

    override fun openEpisodePlayback(route: EpisodePlaybackRoute) {
        // Episode playback uses its own fragment, which also gets the season and episode to start
        // from.
        val fragment = AlterexElviTorFragment()
        fragment.arguments = Bundle().apply {
            putString("EXTRA_URL", route.videoUrl)
            putParcelable("EXTRA_MOVIE", route.videoMeta)
            putInt("EXTRA_EPISODE_NUM", route.startEpisodeNumber)
            putInt("EXTRA_SEASON_NUM", route.startSeasonNumber)
        }
        replaceFragment(fragment)
    }
    // ===== NEW UI HOST END =====

    private fun showBroadcastMessageInternal(dto: BroadcastMessageDTO) {
        // After the state is saved the message goes back to the head of the queue until onResume.
        if (supportFragmentManager.isStateSaved) {
            // Showing a dialog after state save would throw, so the message waits at the head of
            // the queue; onResume shows it first.
            pendingBroadcasts.add(0, dto)
            return
        }
        // ✅ Проверяем через BroadcastManager
        if (!broadcastManager.shouldShow(dto)) {
            // A filtered message is dropped, and the next queued one is tried at once, so a run of
            // filtered messages is skipped in one call.
            AppLogger.log("MainActivity: Skipping message ${dto.id} - already shown or filtered")
            // ✅ Показываем следующее сообщение из очереди
            showNextBroadcastMessage()
            return
        }

        // ✅ Помечаем как показанное
        val manager = broadcastManager
        val messageId = dto.id
        // The stored set is copied, extended and written whole; commit writes synchronously, so
        // the id is stored as shown before the dialog appears.
        val shownIds = HashSet(manager.getShownMessageIds())
        shownIds.add(messageId)
        val success = manager.prefs.edit().putStringSet("shown_message_ids", shownIds).commit()
        AppLogger.log("BroadcastManager: Message $messageId marked as shown (success=$success, total shown=${shownIds.size})")
        AppLogger.log("BroadcastManager: All shown IDs: $shownIds")
        AppLogger.log("MainActivity: Showing broadcast message: ${dto.title} (id: ${dto.id})")

        // Set before show, so a message enqueued while the dialog opens only waits in the queue.
        isBroadcastShowing = true

        // Создаём фрагмент диалога
        val dialog = BroadcastMessageDialogFragment().apply {
            // The dialog receives the message object directly, and its dismiss callback reopens
            // the queue.
            this.dto = dto
            onDismissCallback = {
                AppLogger.error("MainActivity: Broadcast dialog dismissed for ${dto.id}")
                isBroadcastShowing = false
                // Небольшая задержка перед следующим диалогом
                window.decorView.postDelayed({
                    // A 300 ms pause after dismissal before the next message is shown.
                    showNextBroadcastMessage()
                }, 300)
            }
        }
        try {
            // The tag includes the id, so each message dialog has its own tag.
            dialog.show(supportFragmentManager, "BroadcastMessageDialog_${dto.id}")
        } catch (e: Exception) {
            AppLogger.error("MainActivity: Error showing dialog - ${e.message}")
            // The flag is reset so that later messages can still be shown.
            isBroadcastShowing = false
        }
    }

    override fun showExitDialog() {

        // The dialog is built fresh on every call.
        val builder = AlertDialog.Builder(this)

        builder.setTitle("Выход из приложения")
        builder.setMessage("Вы действительно хотите выйти?")

        // «Да» clears the adult session and ends the app's task and process.
        builder.setPositiveButton("Да", app.screen.ExitConfirmListener(this))

        builder.setNegativeButton("Отмена", app.screen.ExitCancelListener())

        // Back or a touch outside closes the dialog, as Cancel does.
        builder.setCancelable(true)

        val dialog = builder.create()

        dialog.show()


    }

    /**
     * Kept as a compile-time constant, so the Java helpers can read it as a static field.
     */
    companion object {
        // Read by the Java helpers in app.screen (exit cancel, queued broadcast runnable).
        const val ZERO_VALUE = 0
    }
}
