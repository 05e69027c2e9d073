/*
 * Signs a user in with either a username and password or a token, saves what succeeded, and
 * reports the outcome through authResultLiveData. doAuth runs in one safeLaunch coroutine: it logs
 * the attempt with secrets masked, calls the repository (or builds a local error response for
 * blank input), decides success, saves the credentials through saveAuthorization, starts a
 * separate coroutine that caches the channels from the response, and then posts true. Both writers
 * cast settingsStorage to AuthTokenProvider, so the injected AuthTokenSource has to be an
 * AuthTokenProvider or those calls throw ClassCastException.
 */
package com.ixvoro.iptv.presentation.viewmodels.authorization

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import j4.AppLog
import archive.ArchiveInfo
import auth.AuthRepository
import app.logging.loki.SimpleLogger
import channel.model.ChannelData
import channel.model.ChannelGenre
import channel.model.TvChannelsOrderedDto
import cache.ChannelMemoryCache
import com.ixvoro.iptv.framework.data.enums.AuthorizationType
import com.ixvoro.iptv.framework.data.enums.AuthorizationType.LOGIN_PASSWORD
import com.ixvoro.iptv.framework.data.enums.AuthorizationType.TOKEN
import com.ixvoro.iptv.framework.data.repository.tv.TvChannelCacheRepository
import com.ixvoro.iptv.framework.domain.model.converter.NewApiConverter
import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse
import com.ixvoro.iptv.framework.domain.model.dto.new_api.channels.NewChannelResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import com.ixvoro.iptv.framework.util.network.ApiClient
import com.ixvoro.iptv.framework.util.network.ChannelEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import logging.AppLogger
import settings.AuthTokenProvider
import settings.AuthTokenSource

/**
 * AndroidViewModel needs an Application, so the injected context is cast to one; a context that is
 * not an Application throws here.
 */
@HiltViewModel
class NewAuthorizationViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    val newAuthRepo: AuthRepository,
    val settingsStorage: AuthTokenSource,
    val channelCacheRepository: TvChannelCacheRepository
) : AndroidViewModel(appContext as Application) {

    /**
     * Has no initial value, so observers get nothing until the first doAuth finishes: true on
     * success, false on rejection or on an error passed to onError.
     */
    private val authResult = MutableLiveData<Boolean>()
    val authResultLiveData: LiveData<Boolean> = authResult

    /**
     * Starts as LOGIN_PASSWORD and changes only through setAuthorizationType.
     */
    private val authorizationType = MutableLiveData(AuthorizationType.LOGIN_PASSWORD)
    val authorizationTypeLiveData: LiveData<AuthorizationType> = authorizationType

    /**
     * The empty defaults let callers pass only the fields their type uses; blank fields are
     * rejected below without a network call.
     */
    fun doAuth(type: AuthorizationType, username: String = "", password: String = "", token: String = "") {
        viewModelScope.safeLaunch(
            onError = { e ->
                AppLog.logError("NewAuthorizationViewModel : doAuth(): Error - ", e.message)
                authResult.value = false
            }
        ) {
            // The password is never written to the log, and the token only in its masked form.
            val message = when (type) {
                LOGIN_PASSWORD -> "\n\tusername: $username, \n\tpassword: ***"
                TOKEN -> "\n\ttoken: ${SimpleLogger.maskToken(token)}"
            }
            AppLog.logError("NewAuthorizationViewModel : doAuth(): ", message)

            ApiClient.initialize(appContext)

            val currentAuthRepository = newAuthRepo

            // For blank input the local NewAuthResponse sets only error, so its other fields keep
            // the class defaults and the check below treats it as a failure.
            val response = when (type) {
                LOGIN_PASSWORD -> {
                    if (username.isNotBlank() && password.isNotBlank()) {
                        currentAuthRepository.loginWithCredentials(
                            username = username,
                            password = password
                        )
                    } else {
                        NewAuthResponse(
                            error = "Username and password are required"
                        )
                    }
                }
                TOKEN -> {
                    if (token.isNotBlank()) {
                        currentAuthRepository.loginWithToken(token)
                    } else {
                        NewAuthResponse(
                            error = "Token is required"
                        )
                    }
                }
            }

            AppLogger.info("NewAuthorizationViewModel : doAuth(): response = $response")

            // A returned token counts as success even if an error or failure flag is present
            if (response.token.isNullOrEmpty() && (!response.error.isNullOrEmpty() || !response.success)) {
                // Failure logs use the username, or the masked token, so the raw token is not
                // logged.
                val clientInfo = when (type) {
                    LOGIN_PASSWORD -> username
                    TOKEN -> SimpleLogger.maskToken(token)
                }
                SimpleLogger.logAuthentication(
                    clientInfo,
                    response.error,
                    false
                )
                AppLogger.info("NewAuthorizationViewModel : doAuth(): Auth failed - ${response.error}")

                // Returning here skips saving and channel caching, so a rejected login leaves the
                // stored credentials unchanged.
                authResult.value = false
                return@safeLaunch
            }

            when (type) {
                LOGIN_PASSWORD -> {
                    SimpleLogger.setClientId(username)
                    SimpleLogger.logAuthentication(
                        username,
                        null,
                        true
                    )
                    // This call stores username and password but no token. The second call runs
                    // only if some channel URL yields a token; firstNotNullOfOrNull stops at the
                    // first such channel, and if none does, the old token stays.
                    saveAuthorization(LOGIN_PASSWORD, username, password)
                    // The password login's answer names no token: the user's stream token is the
                    // one its channel links carry (START and the splash's auto-login need it).
                    response.channels?.firstNotNullOfOrNull { ChannelEntity.tokenOf(it.stream_url) }
                        ?.let { saveAuthorization(LOGIN_PASSWORD, token = it) }
                }
                TOKEN -> {
                    val maskedToken = SimpleLogger.maskToken(token)
                    SimpleLogger.setClientId(maskedToken)
                    SimpleLogger.logAuthentication(
                        maskedToken,
                        null,
                        true
                    )
                    // The raw token is stored, not the masked one used for the client id and logs.
                    saveAuthorization(TOKEN, token = token)
                }
            }

            // Cache the channels delivered with the auth response in memory and persistently
            viewModelScope.safeLaunch {
                // Caching runs in its own coroutine, so authResult becomes true without waiting
                // for it; exceptions are caught and logged here and never turn the result into
                // false.
                try {
                    val channelsDto = response.channels
                    if (channelsDto != null) {
                        val channelResponse = NewApiConverter.convertNewChannelsToOldChannels(NewChannelResponse(channelsDto))
                        // The index sets orderNumber (the third channel gets 3) and also picks
                        // epg_id from the raw list, so the converter's output must keep the
                        // input's order and count.
                        val channels = channelResponse.data.mapIndexed { index, channelData ->
                            val archiveData = try {
                                // Only a JsonObject becomes ArchiveInfo, with day fixed at 1 and
                                // missing keys set to 0 or "": {"min_timeshift":3600} gives min
                                // 3600, max 0 and url "". Any other value, or a field that throws
                                // while read as a primitive, gives null.
                                when (val archiveObj = channelData.archive) {
                                    is JsonObject -> {
                                        ArchiveInfo(
                                            day = 1,
                                            minTimeshift = archiveObj["min_timeshift"]?.let { it.jsonPrimitive.longOrNull } ?: 0L,
                                            maxTimeshift = archiveObj["max_timeshift"]?.let { it.jsonPrimitive.longOrNull } ?: 0L,
                                            url = archiveObj["url"]?.let { it.jsonPrimitive.contentOrNull } ?: ""
                                        )
                                    }
                                    else -> null
                                }
                            } catch (e: Exception) {
                                null
                            }

                            // The description gets the EPG id appended, so "News" with epg_id 42
                            // becomes "News | EPG_ID:42". Null genre entries are dropped, and a
                            // null genre list stays null.
                            TvChannelsOrderedDto(
                                orderNumber = index + 1,
                                entity = ChannelData(
                                    channelData.id,
                                    channelData.number,
                                    channelData.title,
                                    channelData.description + " | EPG_ID:${channelsDto[index].epg_id}",
                                    channelData.logo,
                                    channelData.age,
                                    channelData.adult,
                                    channelData.url,
                                    channelData.genres?.filterNotNull()?.map { genre ->
                                        ChannelGenre(
                                            genre.id,
                                            genre.title,
                                            genre.count
                                        )
                                    },
                                    archiveData,
                                    0
                                )
                            )
                        }

                        // Fills the memory cache first, then writes the same list to the
                        // persistent repository.
                        ChannelMemoryCache.put(channels)
                        channelCacheRepository.saveChannels(channels)
                        AppLogger.info("NewAuthorizationViewModel: Cached ${channels.size} channels (memory + persistent)")
                    }
                } catch (e: Exception) {
                    AppLog.logError("NewAuthorizationViewModel: Failed to cache channels - ", e.message)
                }
            }

            authResult.value = true
        }
    }

    /**
     * Only non-empty arguments are written, so a call that omits a field keeps its stored value;
     * the auth type is written on every call.
     */
    private fun saveAuthorization(
        type: AuthorizationType,
        username: String = "",
        password: String = "",
        token: String = ""
    ) {
        val authTokenProvider = settingsStorage as AuthTokenProvider

        if (username.isNotEmpty()) {
            // Username and password go straight into the credentials preferences, and apply()
            // writes them to disk asynchronously.
            authTokenProvider.credentials.preferences.edit().putString("username", username).apply()
        }
        if (password.isNotEmpty()) {
            authTokenProvider.credentials.preferences.edit().putString("password", password).apply()
        }
        if (token.isNotEmpty()) {
            authTokenProvider.setToken(token)
        }

        authTokenProvider.setAuthType(type.name)
    }

    /**
     * The chosen type is saved at once, before any login is attempted, as well as published to
     * observers.
     */
    fun setAuthorizationType(type: AuthorizationType) {
        authorizationType.value = type
        (settingsStorage as AuthTokenProvider).setAuthType(type.name)
    }
}
