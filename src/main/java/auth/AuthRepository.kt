package auth

import com.ixvoro.iptv.framework.domain.model.dto.new_api.authorization.NewAuthResponse

/**
 * Logs in against the backend, by login and password or by token; the answer carries the
 * channels or an error.
 */
interface AuthRepository {
    suspend fun loginWithCredentials(username: String, password: String): NewAuthResponse

    suspend fun loginWithToken(token: String): NewAuthResponse
}
