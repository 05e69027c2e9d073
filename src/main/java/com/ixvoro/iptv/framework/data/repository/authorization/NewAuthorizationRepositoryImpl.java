package com.ixvoro.iptv.framework.data.repository.authorization;

import auth.AuthRepository;

import ub.c_2;

import com.ixvoro.iptv.framework.util.network.ApiClient;

public final class NewAuthorizationRepositoryImpl implements AuthRepository {

    /**
     * Both logins go through ApiClient.retryRequest, so retry behaviour is decided there and
     * shared.
     */
    @Override
    public Object loginWithCredentials(String username, String password, c_2 continuation) {
        return ApiClient.retryRequest(new NewAuthorizationRepositoryImpl$loginWithCredentials$2(username, password), continuation);
    }

    @Override
    public Object loginWithToken(String deviceId, c_2 continuation) {
        return ApiClient.retryRequest(new NewAuthorizationRepositoryImpl$loginWithToken$2(deviceId), continuation);
    }
}
