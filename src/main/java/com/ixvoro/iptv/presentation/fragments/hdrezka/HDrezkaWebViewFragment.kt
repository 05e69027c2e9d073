package com.ixvoro.iptv.presentation.fragments.hdrezka

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.os.Bundle
import android.util.AndroidRuntimeException
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.local_data.channels_data.ChannelsRepository
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.alterex.VodProgressSource
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import com.ixvoro.iptv.framework.util.network.BackendOverride
import com.ixvoro.iptv.presentation.activities.Navigation
import app.screen.AlterexMoviePlayer
import com.ixvoro.iptv.presentation.mobile.RezkaWebViewHolder
import config.FeatureConfig
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import keys.FragmentKeyListener
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import org.json.JSONObject
import webview.FragmentBackCallback
import webview.FragmentChromeClient
import webview.FragmentTouchListener
import webview.FragmentWebViewClient
import storage.PrefsStorage
import java.util.UUID

class HDrezkaWebViewFragment : Fragment() {

    /** Идентификатор сессии этого экземпляра фрагмента. */
    val sessionId: String = UUID.randomUUID().toString()

    /**
     * Used to post exit handling from bridge callbacks onto the main thread.
     */
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Must first be accessed while the fragment is attached, because requireContext() throws
     * otherwise.
     */
    val settingsStorage by lazy {
        PrefsStorage(requireContext())
    }

    lateinit var progressBar: android.widget.ProgressBar
    private lateinit var webView: WebView
    private var jsBridge: HDrezkaJSBridge? = null

    // Текущий WebView для JS-моста (читается из его потока); обнуляется в onDestroyView.
    @Volatile var currentWebView: WebView? = null

    /** Leaves this screen once (page exit, BACK on the first page, pending navigation). */
    val rezkaExitGuard = RezkaExitGuard(this)

    // Флаг "открываем плеер": в onDestroyView состояние WebView сохраняется
    // в savedWebViewState, чтобы после возврата из плеера восстановить страницу.
    var playerOpening = false

    // Только mobile: WebView HDrezka переживает пересоздание экрана.
    // null — путь TV: там WebView каждый раз создаётся заново.
    private var holder: RezkaWebViewHolder? = null

    /** WebView не удалось создать (битый WebView) — вместо него показана заглушка. */
    private var webViewUnavailable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reset on every view creation, so an earlier inflate failure does not block a later
        // successful one.
        webViewUnavailable = false
        // На устройствах с битым WebView inflate() кидает InflateException
        // (или AndroidRuntimeException) — подменяем разметку читаемым TextView
        // с сообщением об ошибке, чтобы вкладка не падала.
        return try {
            if (DeviceInfo.isMobile()) {
                // Mobile: WebView хранится в holder'е и переживает пересоздание экрана,
                // поэтому создаётся на своей MutableContextWrapper-обёртке.
                holder = ViewModelProvider(this)[RezkaWebViewHolder::class.java]
                // The MutableContextWrapper lets the retained WebView's base context be swapped
                // between the Activity and the application context across re-creation.
                inflater.cloneInContext(MutableContextWrapper(inflater.context))
                    .inflate(R.layout.fragment_hdrezka_webview, container, false)
            } else {
                inflater.inflate(R.layout.fragment_hdrezka_webview, container, false)
            }
        } catch (e: InflateException) {
            createFallbackView(inflater, e)
        } catch (e: AndroidRuntimeException) {
            createFallbackView(inflater, e)
        }
    }

    override fun onDestroyView() {
        currentWebView = null

        // Mobile: при пересоздании экрана WebView остаётся в holder'е вместе
        // с состоянием страницы; onViewCreated вернёт его в новое дерево.
        val wv = holder
        // On a configuration change the live WebView stays in the holder with its page, and the
        // method returns early so neither release() nor destroy runs. The Activity is already
        // going away, so its context is only borrowed here for the application context.
        if (wv != null && ::webView.isInitialized && activity?.isChangingConfigurations == true) {
            val appCtx = requireContext().applicationContext
            val retained = wv.webView
            if (retained != null) {
                val state = Bundle()
                // Also keep a snapshot in the holder, so onViewCreated can rebuild the page with
                // restoreState if the retained view cannot be re-inserted.
                retained.saveState(state)
                wv.savedState = state
                (retained.parent as? ViewGroup)?.removeView(retained)
                // Отвязываем WebView от уходящей Activity.
                (retained.context as? MutableContextWrapper)?.baseContext = appCtx
                // While no fragment owns the WebView, the mobile bridge callbacks resolve
                // wv.fragment to null and do nothing.
                wv.fragment = null
                wv.detached = true
                AppLogger.log("RezkaWebViewHolder: WebView Резки сохранён на время пересоздания экрана")
            }
            super.onDestroyView()
            return
        }

        if (::webView.isInitialized) {
            try {
                // Read once, so the same value chooses both how the WebView is released and what
                // is stored in savedWebViewState.
                val playing = playerOpening
                val state = if (wv != null) {
                    wv.release(playing)
                } else if (playing) {
                    saveStateAndDestroy(webView)
                } else {
                    destroyWebView(webView)
                    null
                }
                if (playing) {
                    savedWebViewState = state
                    // While set, the bridge's `{ !autoStartBlocked }` check yields false after the
                    // return from the player, until resetAutoStart() clears it.
                    autoStartBlocked = true
                    AppLogger.log("HDrezkaWebView: saved WebView state for player return")
                } else {
                    savedWebViewState = null
                }
            } catch (e: Exception) {
                AppLogger.log("HDrezkaWebView: error destroying webview - ${e.message}")
            }
        } else if (wv != null) {
            // No WebView was shown (fallback view), but the holder may still hold resources that
            // must be released.
            wv.release(false)
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The WebView is uninitialized when the fallback view was shown.
        if (::webView.isInitialized) webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::webView.isInitialized) webView.onResume()

        // Снимаем защиту от повторного запуска плеера после возврата на экран.
        jsBridge?.playerLaunched?.let { launched ->
            if (launched.getAndSet(false)) {
                AppLogger.log(
                    "HDrezkaJSBridge: launch guard reset — ready for next parser/openPlayer",
                    level = AppLogLevel.INFO,
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fallback TextView has no WebView or progress bar, so every later step is skipped.
        if (webViewUnavailable) return // см. комментарий в onCreateView
        webView = view.findViewById(R.id.hdrezkaWebView)
        progressBar = view.findViewById(R.id.hdrezkaProgressBar)

        if (!com.ixvoro.iptv.framework.util.device.DeviceInfo.isMobile()) {
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.systemUiVisibility =
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        // Cleared for each new view, so only a player launch from this view makes onDestroyView
        // keep the state.
        playerOpening = false

        // Tied to viewLifecycleOwner, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, FragmentBackCallback(this))

        // Mobile: после пересоздания экрана возвращаем живой WebView из holder'а
        // на место нового и продолжаем с той же страницы, без нового loadUrl.
        val wv = holder
        if (wv != null) {
            val viewport = webView
            var retained: android.webkit.WebView? = null
            val takenAt = wv.webView
            // Reuse happens only when onDestroyView marked the holder detached and a WebView is
            // present. Otherwise the fresh setup below runs.
            if (wv.detached && takenAt != null) {
                retained = takenAt
                (takenAt.context as? android.content.MutableContextWrapper)
                    ?.baseContext = requireActivity()
                wv.detached = false
                wv.fragment = this
            }
            if (retained != null) {
                val fragmentRoot = viewport.parent as ViewGroup
                // The retained view takes the layout WebView's index and layoutParams, so sibling
                // order and sizing stay the same.
                val attached = try {
                    // Тот же слот и те же layoutParams, что у WebView из разметки.
                    fragmentRoot.addView(retained, fragmentRoot.indexOfChild(viewport), viewport.layoutParams)
                    true
                } catch (e: Exception) {
                    AppLogger.log("HDrezkaWebView: сохранённый WebView не вернулся в вид - ${e.message}; страница из снимка")
                    // Не удалось вставить — восстановим страницу из сохранённого состояния.
                    val snapshot = wv.savedState
                    wv.release(false)
                    savedWebViewState = snapshot
                    false
                }
                // The layout's own WebView is no longer needed once the retained one is in place,
                // so it is removed and destroyed.
                if (attached) {
                    fragmentRoot.removeView(viewport)
                    viewport.destroy()
                    webView = retained
                    // BACK steps back in this page's history (FragmentBackCallback reads it here).
                    currentWebView = retained
                    jsBridge = wv.jsBridge
                    // Listeners and clients are built with `this`, so they are rebound to point at
                    // the new fragment, not the destroyed one.
                    attachInputListeners()
                    attachWebClients()
                    progressBar.visibility = if (retained.progress >= 100) android.view.View.GONE else android.view.View.VISIBLE
                    retained.requestFocus()
                    AppLogger.log("HDrezkaWebView: страница сохранена при пересоздании экрана (${retained.url?.take(80)})")
                    // The retained WebView already has its settings, the AndroidJS interface and
                    // its page, so setup and loading are skipped.
                    return
                }
            }
        }

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.allowContentAccess = true
        settings.allowFileAccess = false
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.databaseEnabled = true
        settings.loadsImagesAutomatically = true
        settings.userAgentString =
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36 lampa_client"

        currentWebView = webView
        // On mobile the bridge can outlive this fragment. Callbacks therefore look up the current
        // owner through the holder when called, not when created.
        jsBridge = if (wv != null) {
            // Mobile: колбэки моста идут через holder — к тому фрагменту, что владеет WebView сейчас.
            HDrezkaJSBridge(
                { u, d -> wv.fragment?.let { dispatchBridgeCall(it, u, d ?: "{}") } },
                {
                    wv.fragment?.let { fragment ->
                        val path = `RezkaExitGuard$Path`.LAMPA
                        // Выход выполняется в главном потоке.
                        fragment.mainHandler.post {
                            RezkaExitGuard.performExitBack(fragment, path)
                        }
                    }
                },
                { u -> wv.fragment?.let { dispatchBridgeCall(it, u, "{}") } },
                { wv.webView },
                { !autoStartBlocked },
                settings.userAgentString,
                channelsLoader(requireContext().applicationContext),
            )
        } else {
            HDrezkaJSBridge(
                { u, d -> dispatchBridgeCall(this@HDrezkaWebViewFragment, u, d ?: "{}") },
                {
                    val path = `RezkaExitGuard$Path`.LAMPA
                    // Выход выполняется в главном потоке.
                    mainHandler.post {
                        RezkaExitGuard.performExitBack(this@HDrezkaWebViewFragment, path)
                    }
                },
                { u -> dispatchBridgeCall(this@HDrezkaWebViewFragment, u, "{}") },
                { currentWebView },
                { !autoStartBlocked },
                settings.userAgentString,
                channelsLoader(requireContext().applicationContext),
            )
        }
        attachInputListeners()
        // The interface is added before restoreState/loadUrl, so the page that loads next can see
        // AndroidJS.
        webView.addJavascriptInterface(jsBridge!!, "AndroidJS")

        attachWebClients()

        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        // Scale 0 leaves the initial zoom to the WebView defaults together with
        // loadWithOverviewMode and useWideViewPort.
        webView.setInitialScale(0)
        webView.requestFocus()

        if (wv != null) {
            // Mobile: holder хранит WebView, мост и текущий фрагмент-владелец.
            wv.webView = webView
            wv.jsBridge = jsBridge!!
            wv.fragment = this
            wv.detached = false
            // A fresh WebView is now the holder's, so any earlier snapshot is dropped.
            wv.savedState = null
        }

        // Возврат из плеера: восстанавливаем сохранённое состояние, иначе грузим страницу заново.
        val cachedState = savedWebViewState
        if (cachedState != null) {
            AppLogger.log("HDrezkaWebView: restoring previous WebView state (returning from player)")
            webView.restoreState(cachedState)
        } else {
            // A blank configured URL falls back to the built-in default.
            val loadUrl = pageUrl()
            AppLogger.log("HDrezkaWebView: loading fresh $loadUrl")
            // A fresh page is no page restored after the player: it may start the player again.
            resetAutoStart("fresh page")
            webView.loadUrl(loadUrl)
        }
    }

    /**
     * Plays a stream the page handed over (a play URL it resolved, or a link it opened). The page
     * is kept for the return; the film is named after the page's title and keyed (buildCacheKey)
     * so the player saves and resumes its position.
     */
    fun evaluateLampaCallbacks(url: String, dataJson: String) {
        // A second stream while the player is already being opened is dropped.
        if (!isAdded || playerOpening) return
        val title = extractMovieTitle(dataJson) ?: getString(R.string.hdrezka_player_title)
        val movie = AlterexShowDTO_Num1(
            buildCacheKey(url, dataJson), "HD", title, "", null, "", "", "", null, "", "", "", 0, "", "",
            source = VodProgressSource.REZKA
        )
        AppLogger.log("HDrezkaWebView: opening player for '$title' — ${url.take(120)}")
        playerOpening = true
        (requireActivity() as Navigation).navigateToAlterexMoviePlayer(AlterexMoviePlayer(movie, url))
    }

    /** Keeps the page's state for the return from the player, then destroys the WebView. */
    private fun saveStateAndDestroy(view: WebView): Bundle {
        val state = Bundle()
        view.saveState(state)
        destroyWebView(view)
        return state
    }

    /** Takes the WebView out of the screen and frees it. */
    private fun destroyWebView(view: WebView) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.stopLoading()
        view.destroy()
    }

    /** (Пере)подключает WebViewClient и WebChromeClient к текущему [webView]. */
    private fun attachWebClients() {
        webView.webViewClient = FragmentWebViewClient(this)
        webView.webChromeClient = FragmentChromeClient(this)
    }

    @SuppressLint("ClickableViewAccessibility", "InlinedApi")
    private fun attachInputListeners() {
        webView.setOnKeyListener(FragmentKeyListener(3, this))
        webView.setOnTouchListener(FragmentTouchListener(0, this))
    }

    /** Заглушка вместо WebView, если его не удалось создать. */
    private fun createFallbackView(inflater: LayoutInflater, e: RuntimeException): TextView {
        AppLogger.log(
            "HDrezkaWebView: WebView не создаётся — " +
                "${e::class.java.simpleName}: ${e.message}",
        )
        webViewUnavailable = true
        return TextView(inflater.context).apply {
            setText(R.string.webview_render_error)
            gravity = android.view.Gravity.CENTER
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(android.graphics.Color.BLACK)
            isFocusable = true
        }
    }

    companion object {
        /** The page the screen loads: the remote configuration's, else the built-in default. */
        fun pageUrl(): String =
            FeatureConfig.flags.hdrezkaUrl.ifEmpty { BackendOverride.url("https://lampa.example/") }

        // Состояние WebView, сохранённое в onDestroyView при уходе в плеер;
        // восстанавливается в onViewCreated. Статическое — переживает пересоздание фрагмента.
        var savedWebViewState: Bundle? = null

        // Автозапуск плеера заблокирован: ставится при уходе в плеер, снимается в resetAutoStart().
        var autoStartBlocked = false

        // Обработка вызова JS-моста в главном потоке.
        fun dispatchBridgeCall(fragment: HDrezkaWebViewFragment, url: String, dataJson: String) {
            // Bridge calls arrive off the main thread. requireActivity() throws
            // IllegalStateException if the fragment is no longer attached.
            fragment.requireActivity().runOnUiThread {
                fragment.evaluateLampaCallbacks(url, dataJson)
            }
        }

        // Подгрузка каналов Лампы с лимитом 2 с; ошибки игнорируются.
        private fun channelsLoader(context: Context): () -> Unit = {
            runCatching {
                val repository = EntryPointAccessors.fromApplication(
                    context,
                    ChannelsEntryPoint::class.java,
                ).channelsRepository()
                // Blocks the calling thread for at most 2 s. Both the timeout exception and
                // repository errors are swallowed by runCatching.
                runBlocking {
                    withTimeout(2_000L) {
                        repository.load("lampa")
                    }
                }
            }
        }

        /**
         * Ключ кеша: токен из /proxy/{hex}, иначе timeline.hash, kinopoisk_id
         * или хеш URL; к нему добавляются сезон и серия из названия.
         */
        fun buildCacheKey(url: String, dataJson: String): String {
            // Needs at least 8 hex characters after /proxy/, e.g. ".../proxy/a1b2c3d4e5/x" gives
            // "hdrezka_a1b2c3d4e5".
            val tokenRoot = Regex("/proxy/([a-fA-F0-9]{8,})").find(url)
                ?.groupValues?.getOrNull(1)
                ?.let { if (it.isNotBlank()) "hdrezka_$it" else null }
            val base = tokenRoot ?: fallbackIdKey(url, dataJson)

            val title = extractMovieTitle(dataJson)
            val episodeTag = title?.let { t ->
                val epNum = (Regex("сери\\S*\\s*(\\d+)").find(t)?.groupValues?.getOrNull(1)
                    ?: Regex("(\\d+)\\s*-?\\s*сери").find(t)?.groupValues?.getOrNull(1)
                    ?: Regex("s\\d+\\s*e\\s*(\\d+)").find(t)?.groupValues?.getOrNull(1))
                    ?.takeIf { it.isNotBlank() }
                // Номер сезона: «N сезон», «сезон N» или латинский префикс 's'.
                val seasonNum = epNum?.let {
                    Regex("(\\d+)\\s*сезон").find(t)?.groupValues?.getOrNull(1)
                        ?: Regex("сезон\\s*(\\d+)").find(t)?.groupValues?.getOrNull(1)
                        ?: Regex("s(\\d+)\\s*e").find(t)?.groupValues?.getOrNull(1)
                }
                // The season is searched for only when an episode was found, and matching is
                // case-sensitive. Example: "Show 2 сезон 5 серия" gives "<base>_s2e5". Without a
                // season it gives "<base>_e5".
                seasonNum?.let { "s${it}e$epNum" } ?: epNum?.let { "e$it" }
            }
            return if (episodeTag != null) "${base}_$episodeTag" else base
        }

        private fun fallbackIdKey(url: String, dataJson: String): String {
            // 1) timeline.hash
            try {
                val hash = JSONObject(dataJson).optJSONObject("timeline")
                    ?.optString("hash")?.takeIf { it.isNotBlank() }
                // Invalid JSON or a missing hash falls through to the next source.
                if (hash != null) return "hdrezka_lampa_$hash"
            } catch (_: Exception) {}
            // 2) movie.kinopoisk_id или object.movie.kinopoisk_id
            try {
                val root = JSONObject(dataJson)
                val kp = root.optJSONObject("movie")?.optString("kinopoisk_id")
                    ?.takeIf { it.isNotBlank() }
                    ?: root.optJSONObject("object")
                        ?.optJSONObject("movie")
                        ?.optString("kinopoisk_id")?.takeIf { it.isNotBlank() }
                if (kp != null) return "hdrezka_kp_$kp"
            } catch (_: Exception) {}
            // 3) Последний вариант: хеш URL.
            return "hdrezka_url_${(url.hashCode().toLong() and 0xFFFFFFFFL).toString(16)}"
        }

        /** Название из payload: title, object.title, movie.title или data[] с method = "play". */
        fun extractMovieTitle(dataJson: String): String? {
            // Blank and "{}" payloads cannot contain a title, so they skip parsing.
            if (dataJson.isBlank() || dataJson == "{}") return null
            return try {
                val json = JSONObject(dataJson)
                // `return it` inside let returns from extractMovieTitle itself. The first
                // non-blank source wins.
                json.optString("title").takeIf { it.isNotBlank() }?.let { return it }
                json.optJSONObject("object")?.optString("title")?.takeIf { it.isNotBlank() }?.let { return it }
                json.optJSONObject("movie")?.optString("title")?.takeIf { it.isNotBlank() }?.let { return it }
                val playData = json.optJSONArray("data")?. let { dataArray ->
                    (0 until dataArray.length())
                        . mapNotNull { index -> dataArray.optJSONObject(index) }
                        .firstOrNull { payload ->
                            payload.optString("method") == "play" &&
                                    payload.optString("title").isNotBlank()
                        }
                }
                playData?.optString("title")?.takeIf { it.isNotBlank() }?.let { playTitle ->
                    // Отрезаем хвостовую пометку качества/формата вида «(1080p)».
                    return playTitle.replace(Regex("""\s*\((?:\d+p|mp4|mkv|hls|\d+x\d+)\)\s*$"""), "").trim().ifBlank { playTitle }
                }
                null
            } catch (e: Exception) {
                AppLogger.log("HDrezkaWebView: extractMovieTitle failed - ${e.message}")
                null
            }
        }

        fun extractTimelinePositionMs(dataJson: String): Long {
            if (dataJson.isBlank() || dataJson == "{}") return 0L
            return try {
                val timeline = JSONObject(dataJson).optJSONObject("timeline") ?: return 0L
                val timeSeconds = timeline.optDouble("time", 0.0)
                val durationSeconds = timeline.optDouble("duration", 0.0)
                // Первые 5 с и последние 30 с видео длиннее минуты не возобновляем.
                if (timeSeconds <= 5.0) 0L
                else if (durationSeconds > 60.0 && timeSeconds > durationSeconds - 30.0) 0L
                else (timeSeconds * 1000).toLong()
            } catch (e: Exception) {
                AppLogger.log("HDrezkaWebView: extractTimelinePositionMs failed - ${e.message}")
                0L
            }
        }

        /** Снимает блокировку автостарта плеера ([autoStartBlocked]). */
        fun resetAutoStart(source: String) {
            // Repeated calls are no-ops, so only an actual unblock is logged.
            if (!autoStartBlocked) return
            autoStartBlocked = false
            AppLogger.log("HDrezkaWebView: автозапуск снова разрешён ($source)")
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ChannelsEntryPoint {
        fun channelsRepository(): ChannelsRepository
    }
}
