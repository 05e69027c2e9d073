/*
 * Fetches the personal account info from the Retrofit API with the stored auth token, through
 * ApiClient.retryRequest.
 */
package com.ixvoro.iptv.framework.data.repository.personal_account

import account.AccountRepository
import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse
import com.ixvoro.iptv.framework.util.network.ApiClient

import settings.AuthTokenSource

/**
 * Reads the personal account for the saved token.
 */
class AccountRepositoryImpl(private val tokenSource: AuthTokenSource) : AccountRepository {
    override suspend fun getPersonalAccountInfo(): GetPersonalAccountInfoResponse = ApiClient.retryRequest {
        // The token is read each time this lambda runs, not once when the request is set up.
        client = { ApiClient._newRetrofitAPI.getPersonalAccountInfo(tokenSource.getToken()) }
    }
}
