/*
 * Authorization repository that sends both login paths through ApiClient.retryRequest. Each method
 * wraps its arguments in a request object and passes the caller's coroutine continuation straight
 * through, so Kotlin callers see them as suspending calls. The return value is whatever
 * retryRequest returns: either the result or the coroutine suspension marker.
 */
package com.ixvoro.iptv.framework.data.repository.authorization;

import auth.AuthRepository;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;

import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse;

import com.ixvoro.iptv.framework.util.network.ApiClient;

public final class NewAuthorizationRepositoryImpl implements AuthRepository {
    @Inject
    public NewAuthorizationRepositoryImpl() {
    }

    @Override
    public Object loginWithCredentials(String username, String password, Continuation<? super NewAuthResponse> continuation) {
        return ApiClient.retryRequest(new LoginWithCredentialsRequest(username, password), continuation);
    }

    @Override
    public Object loginWithToken(String deviceId, Continuation<? super NewAuthResponse> continuation) {
        return ApiClient.retryRequest(new LoginWithTokenRequest(deviceId), continuation);
    }
}
