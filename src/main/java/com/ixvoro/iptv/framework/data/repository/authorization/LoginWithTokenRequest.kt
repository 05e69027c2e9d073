/*
 * Logs in with a token by storing a lambda in holder.client. The lambda logs a masked token,
 * appends the raw token to a fixed auth URL, passes that URL through BackendOverride.url, fetches
 * it with fetchByUrl and returns the NewAuthResponse.
 */
package com.ixvoro.iptv.framework.data.repository.authorization

import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse
import com.ixvoro.iptv.framework.util.network.ApiClient
import com.ixvoro.iptv.framework.util.network.BackendOverride
import logging.AppLogger
import app.network2.ClientHolder

internal class LoginWithTokenRequest(
    private val token: String
) : (ClientHolder<NewAuthResponse>) -> Unit {

    override fun invoke(holder: ClientHolder<NewAuthResponse>) {
        val tag = "NewAuthorizationRepository: loginWithToken()"

        holder.client = {
            // Only the first characters of the token are logged
            AppLogger.log("$tag: ${
                "\n\ttoken: " + (
                    if (token.length > 5) token.take(5) + "*****"
                    else if (token.isNotEmpty()) token.take(1) + "*****"
                    else "*****"
                )
            }")

            val url = BackendOverride.url("https://auth.service.example/js/token=".plus(token))
            val result = ApiClient._newRetrofitAPI.fetchByUrl(url)
            AppLogger.log("$tag: \n\tresult: $result")

            result
        }
    }
}
