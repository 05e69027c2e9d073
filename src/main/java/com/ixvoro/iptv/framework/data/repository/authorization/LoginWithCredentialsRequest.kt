/*
 * Wraps a login with username and password as a function over a ClientHolder. Invoking it only
 * stores a lambda in holder.client, and the authenticate call runs only when that lambda is run.
 */
package com.ixvoro.iptv.framework.data.repository.authorization

import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse
import com.ixvoro.iptv.framework.util.network.ApiClient
import logging.AppLogger
import app.network2.ClientHolder

internal class LoginWithCredentialsRequest(
    private val username: String,
    private val password: String
) : (ClientHolder<NewAuthResponse>) -> Unit {

    override fun invoke(holder: ClientHolder<NewAuthResponse>) {
        val tag = "NewAuthorizationRepository: loginWithCredentials()"

        // The lambda logs the NewAuthResponse from authenticate and returns it as its last
        // expression.
        holder.client = {
            // The password itself is never written to the log
            AppLogger.log("$tag: \n\tusername: $username\n\tpassword: *****")

            val result = ApiClient._newRetrofitAPI.authenticate(username, password)
            AppLogger.log("$tag: \n\tresult: $result")

            result
        }
    }
}
