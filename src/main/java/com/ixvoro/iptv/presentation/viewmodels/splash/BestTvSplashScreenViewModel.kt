/*
 * Decides where the splash screen goes at startup. It reads the saved token and auth type, then
 * either restores channels from the persistent cache or logs in again through the API, caching the
 * channels that come with a successful auth response. Every outcome ends by writing a
 * SplashScreenDTO into one state flow, which observers read through navigationState. initialize
 * must be called to start the work. Both success paths run an update check before picking the main
 * menu, and failed logins lead to the authorization fragment.
 */
package com.ixvoro.iptv.presentation.viewmodels.splash

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthRepository
import cache.ChannelMemoryCache
import channel.model.ChannelData
import channel.model.ChannelGenre
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.repository.tv.TvChannelCacheRepository
import com.ixvoro.iptv.framework.domain.model.converter.NewApiConverter
import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse
import com.ixvoro.iptv.framework.domain.model.dto.new_api.channels.NewChannelResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import com.ixvoro.iptv.framework.util.network.ApiClient
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.fragments.authorization.NewAuthorizationFragment
import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import j4.AppLog
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import logging.AppLogger
import app.logging.loki.SimpleLogger
import splash.SplashScreenDTO
import archive.ArchiveInfo
import settings.AuthTokenProvider
import androidx.fragment.app.Fragment
import com.ixvoro.iptv.framework.domain.model.dto.splash.SplashNavigationRoute
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import uimode.NewUiMode

/**
 * The Hilt ApplicationContext qualifier supplies the application context, which is why the cast to
 * Application for AndroidViewModel holds.
 */
@HiltViewModel
class BestTvSplashScreenViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val settingsStorage: AuthTokenProvider,
    private val newAuthRepo: AuthRepository,
    private val channelCacheRepository: TvChannelCacheRepository,
    private val updateManager: UpdateManager
) : AndroidViewModel(appContext as Application) {

    /**
     * The first argument is the fragment to show and the second the update info. The initial
     * (null, null) value carries no destination, so observers have nothing to act on until one of
     * the paths below publishes.
     */
    private val _navigationState = MutableStateFlow(SplashScreenDTO(null, null))
    val navigationState = _navigationState.asStateFlow()
    
    /**
     * Cache channels from auth response
     * Saves to both memory cache and persistent storage
     */
    private suspend fun cacheChannelsFromAuthResponse(authResult: NewAuthResponse) {
        // Any failure while converting or saving is logged and swallowed, so the caller still goes
        // on to the update check and navigation even when nothing was cached.
        try {
            // Convert NewChannel to TvChannel format and cache
            val channels = authResult.channels ?: return
            val mapped = NewApiConverter.convertNewChannelsToOldChannels(NewChannelResponse(channels))
            // Converted channels are paired with the API channels by position, so this relies on
            // the converter returning them in the same order as the API list. orderNumber is
            // 1-based: the channel at index 0 gets 1.
            val orderedChannels = mapped.data.mapIndexed { index, channel ->
                // Archive settings come as a JSON object; anything unreadable means no archive
                val archive = try {
                    val archiveJson = channel.archive
                    if (archiveJson is JsonObject) {
                        // Missing or non-numeric timeshift values fall back to 0 and a missing url
                        // becomes an empty string. An archive object with none of these keys still
                        // yields ArchiveInfo(1, 0, 0, "") rather than null.
                        val minTimeshift = archiveJson["min_timeshift"]?.jsonPrimitive?.longOrNull ?: 0L
                        val maxTimeshift = archiveJson["max_timeshift"]?.jsonPrimitive?.longOrNull ?: 0L
                        val archiveUrl = archiveJson["url"]?.jsonPrimitive?.contentOrNull ?: ""
                        ArchiveInfo(1, minTimeshift, maxTimeshift, archiveUrl)
                    } else {
                        // An archive value that is not a JSON object, such as a JSON null or a
                        // primitive, means the channel has no archive.
                        null
                    }
                } catch (e: Exception) {
                    null
                }
                val apiChannel = channels[index]
                // The description gets " | EPG_ID:" and the matching API channel's epg_id
                // appended, so "News" with epg_id 42 becomes "News | EPG_ID:42".
                TvChannelsOrderedDto(
                    orderNumber = index + 1,
                    entity = ChannelData(
                        channel.id,
                        channel.number,
                        channel.title,
                        channel.description + " | EPG_ID:" + (apiChannel.epg_id),
                        channel.logo,
                        channel.age,
                        channel.adult,
                        channel.url,
                        channel.genres?.mapNotNull { genre -> genre?.let { ChannelGenre(it.id, it.title, it.count) } },
                        archive,
                        0
                    )
                )
            }
            // Save to memory cache
            ChannelMemoryCache.put(orderedChannels)
            // The persistent store gets the same list the memory cache just received, so both hold
            // identical ordering.
            channelCacheRepository.saveChannels(orderedChannels)
            AppLogger.info("BestTvSplashScreenViewModel: Cached ${orderedChannels.size} channels (memory + persistent)")
        } catch (e: Exception) {
            AppLog.logError("BestTvSplashScreenViewModel: Failed to cache channels - ", e.message)
        }
    }
    
    /**
     * Check for updates after auto-login and navigate accordingly
     * - If update available: publish the update info
     * - If no update: navigate to StartupFragment (main menu)
     */
    private suspend fun checkForUpdatesAndNavigate() {
        try {
            // The update check runs on both success paths, after cached or freshly fetched
            // channels are in place.
            AppLogger.sendInternal("BestTvSplashScreenViewModel: Checking for updates after auto-login", "/internal/message", "INTERNAL")
            
            // Clear cache to force fresh check
            AppLogger.sendInternal("UpdateManager: Clearing update cache...", "/internal/message", "INTERNAL")
            // Both stored fields are reset before the call, so checkForUpdates runs with no
            // earlier result and no last check time.
            updateManager.cachedUpdateInfo = null
            updateManager.lastCheckTime = 0L
            
            val updateInfo = updateManager.checkForUpdates()
            
            if (updateInfo != null) {
                // Update is available - publish it without a fragment
                AppLogger.info("BestTvSplashScreenViewModel: Update available - version ${updateInfo.versionName} (${updateInfo.versionCode})")
                // When an update exists, the fragment is set to null. Observers then get only the
                // update info and no destination from this view model.
                _navigationState.update { SplashScreenDTO(null, updateInfo) }
            } else {
                // No update - navigate to main menu (StartupFragment)
                AppLogger.sendInternal("BestTvSplashScreenViewModel: No updates available - navigating to main menu", "/internal/message", "INTERNAL")
                // The lambda keeps whatever updateInfo is already in state and only sets the
                // destination.
                _navigationState.update { SplashScreenDTO(mainMenuFragment(), it.updateInfo) }
            }
        } catch (e: Exception) {
            // A failing update check is logged but does not block the user: the main menu is still
            // published.
            AppLog.logError("BestTvSplashScreenViewModel: Error checking updates - ", e.message)
            // On error, navigate to main menu anyway
            _navigationState.update { SplashScreenDTO(mainMenuFragment(), it.updateInfo) }
        }
    }
    
    /**
     * Navigate to authorization screen
     */
    /** The main menu: the new UI's home when the new UI is switched on, else the legacy menu. */
    fun mainMenuRoute(): SplashNavigationRoute =
        if (NewUiMode.isEnabled(appContext)) SplashNavigationRoute.MAIN_MENU_NEW_UI else SplashNavigationRoute.MAIN_MENU_LEGACY

    /**
     * A new fragment is built on each call, and the route is re-evaluated, so the new UI setting
     * is read at the moment navigation is published.
     */
    fun mainMenuFragment(): Fragment =
        if (mainMenuRoute() == SplashNavigationRoute.MAIN_MENU_NEW_UI) NewUiHomeFragment() else StartupFragment()

    /**
     * This replaces only the destination and keeps any update info already in state.
     */
    private fun navigateToAuthorization() {
        _navigationState.update { SplashScreenDTO(NewAuthorizationFragment(), it.updateInfo) }
    }
    
    /**
     * Each call launches a fresh coroutine in viewModelScope, and the last state update wins if it
     * runs more than once. Errors thrown inside the block reach onError, which logs them and sends
     * the user to authorization.
     */
    fun initialize() {
        val tag = "BestTvSplashScreenViewModel"
        viewModelScope.safeLaunch(
            onError = { error ->
                AppLogger.info("$tag: Error during auto-login - ${error.message}")
                navigateToAuthorization()
            }
        ) {
            AppLogger.info("$tag: Checking saved credentials for auto-login")
            
            // Check if token exists
            val savedToken = settingsStorage.getToken()
            // This check runs before the auth type is read. An empty token therefore sends the
            // user to authorization even when login and password are saved.
            if (savedToken.isEmpty()) {
                AppLogger.info("$tag: No token found, navigating to authorization")
                navigateToAuthorization()
                return@safeLaunch
            }
            
            // Get auth type
            val authTypeString = settingsStorage.preferences.getString("auth_type", null)
            // A missing auth_type (null) or any unknown string maps to TOKEN.
            val authType = when (authTypeString) {
                "LOGIN_PASSWORD" -> com.ixvoro.iptv.framework.data.enums.AuthorizationType.LOGIN_PASSWORD
                "TOKEN" -> com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN
                else -> com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN // Default to TOKEN
            }
            
            AppLogger.info("$tag: Found saved token, auth type: $authType")
            
            // Check if cache exists and is valid
            val hasValidCache = channelCacheRepository.hasValidCache()
            // A valid cache skips the network. If loading it fails, control falls through to the
            // API login below rather than to authorization.
            if (hasValidCache) {
                AppLogger.info("$tag: Valid persistent cache found - loading from cache (no API request)")
                val cacheLoaded = channelCacheRepository.loadChannelsFromCache()
                
                if (cacheLoaded) {
                    AppLogger.info("$tag: Channels loaded from cache - navigating to main menu")
                    
                    // Set clientId for logging
                    when (authType) {
                        com.ixvoro.iptv.framework.data.enums.AuthorizationType.LOGIN_PASSWORD -> {
                            // Without a saved username, the logging client id becomes "unknown".
                            val username = settingsStorage.credentials.preferences.getString("username", null) ?: "unknown"
                            SimpleLogger.setClientId(username)
                        }
                        com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN -> {
                            val token = settingsStorage.getToken()
                            // Tokens longer than 5 characters keep their first 5, so "abcdefgh"
                            // becomes "abcde*****". Tokens of 1 to 5 characters keep only the
                            // first, so "abc" becomes "a*****". This path builds its own mask,
                            // while the API path uses SimpleLogger.maskToken.
                            val maskedToken = if (token.length > 5) {
                                token.take(5) + "*****"
                            } else if (token.isNotEmpty()) {
                                token.take(1) + "*****"
                            } else {
                                "*****"
                            }
                            SimpleLogger.setClientId(maskedToken)
                        }
                    }
                    
                    // Check for updates and navigate accordingly
                    checkForUpdatesAndNavigate()
                    // Returning here skips the API login entirely; navigation was already
                    // published by the update check.
                    return@safeLaunch
                } else {
                    // Control falls through to the API login with the same token and auth type.
                    AppLogger.info("$tag: Failed to load from cache - falling back to API")
                }
            }
            
            // No valid cache - try auto-login via API
            AppLogger.info("$tag: No valid cache - attempting auto-login via API")
            
            // Initialize ApiClient with context
            ApiClient.initialize(appContext)
            
            // Credentials are read for both auth types. Missing values become empty strings, which
            // makes the LOGIN_PASSWORD branch send the user to authorization.
            val username = settingsStorage.credentials.preferences.getString("username", null) ?: ""
            val password = settingsStorage.credentials.preferences.getString("password", null) ?: ""
            
            // Try to authenticate
            val authResult = when (authType) {
                com.ixvoro.iptv.framework.data.enums.AuthorizationType.LOGIN_PASSWORD -> {
                    if (username.isNotEmpty() && password.isNotEmpty()) {
                        AppLogger.info("$tag: Attempting auto-login with username/password")
                        // The result of either login call feeds the success test below. Exceptions
                        // from these calls go to the onError handler of initialize.
                        newAuthRepo.loginWithCredentials(username, password)
                    } else {
                        AppLogger.info("$tag: Username/password not saved, cannot auto-login")
                        navigateToAuthorization()
                        return@safeLaunch
                    }
                }
                com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN -> {
                    val token = savedToken
                    
                    if (token.isNotEmpty()) {
                        AppLogger.info("$tag: Attempting auto-login with token")
                        newAuthRepo.loginWithToken(token)
                    } else {
                        AppLogger.info("$tag: Token is empty, cannot auto-login")
                        navigateToAuthorization()
                        return@safeLaunch
                    }
                }
            }
            
            // Auth succeeded if a token came back, or no error was reported and success is set
            // Navigate to main menu if auth successful
            if (authResult.token?.isNotEmpty() == true || authResult.error.isNullOrEmpty() && authResult.success) {
                AppLogger.info("$tag: Auto-login successful - navigating to main menu")
                
                // Set clientId for logging
                when (authType) {
                    com.ixvoro.iptv.framework.data.enums.AuthorizationType.LOGIN_PASSWORD -> {
                        // For login/password, the username itself is used as the logging client
                        // id, unmasked.
                        SimpleLogger.setClientId(username)
                        SimpleLogger.logAuthentication(username, null as String?, true)
                        // Update saved credentials
                        settingsStorage.credentials.preferences.edit().putString("username", username).apply()
                        settingsStorage.credentials.preferences.edit().putString("password", password).apply()
                        // Storing the auth type lets the next start pick this branch when
                        // auth_type is read.
                        settingsStorage.setAuthType("LOGIN_PASSWORD")
                    }
                    com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN -> {
                        // The masked form is used both as the client id and in the authentication
                        // log, so the raw token is not passed to the logger here.
                        val maskedToken = SimpleLogger.maskToken(savedToken)
                        SimpleLogger.setClientId(maskedToken)
                        SimpleLogger.logAuthentication(maskedToken, null as String?, true)
                        // Update saved token
                        settingsStorage.setToken(savedToken)
                        settingsStorage.setAuthType("TOKEN")
                    }
                }
                
                // Cache the channels that came with the auth response
                cacheChannelsFromAuthResponse(authResult)
                
                // Check for updates and navigate accordingly
                checkForUpdatesAndNavigate()
                return@safeLaunch
            } else {
                // Auth failed - navigate to authorization
                AppLogger.info("$tag: Auto-login failed - ${authResult.error} - navigating to authorization")
                
                // Clear invalid token
                if (authType == com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN) {
                    // Only a failed TOKEN login clears the token. On the next start, the
                    // empty-token check then goes straight to authorization. A failed
                    // login/password attempt keeps both the token and the credentials.
                    settingsStorage.setToken("")
                }
                
                // Clear channel cache on auth failure
                channelCacheRepository.clearCache()
                
                // The cache is cleared before navigating, so a later start cannot restore channels
                // from a login that was rejected.
                navigateToAuthorization()
                return@safeLaunch
            }
        }
    }
}
