package account

import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse

/**
 * The personal account of the logged-in user, from the server.
 */
interface AccountRepository {
    suspend fun getPersonalAccountInfo(): GetPersonalAccountInfoResponse
}
