package settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import com.ixvoro.iptv.framework.data.local_data.auth_data.AdultSessionExpirationReader
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthTypeWriter
import com.ixvoro.iptv.framework.data.local_data.auth_data.TokenWriter
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import storage.PrefsStorage

/**
 * The saved authorization: token, auth type and the adult session in the encrypted "sstorage"
 * file; login and password in credentials.
 */
class AuthTokenProvider @Inject constructor(
    @ApplicationContext context: Context,
    val credentials: PrefsStorage
) : AuthTokenSource {
    val preferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "sstorage",
        PrefsStorage.masterKey(context),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun getToken(): String = preferences.getString("token", "") ?: ""

    fun setToken(token: String) = preferences.edit { TokenWriter(token)(this) }

    fun setAuthType(authType: String?) = preferences.edit { AuthTypeWriter(authType)(this) }

    /** True while the adult PIN entered last is still within its session. */
    fun isPasswordSessionValid(): Boolean =
        AdultSessionExpirationReader(preferences) > System.currentTimeMillis()
}
