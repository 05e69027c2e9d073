package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import javax.inject.Inject
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * The encrypted "secure_prefs" file: the saved login and password.
 */
class PrefsStorage @Inject constructor(@ApplicationContext context: Context) {
    val preferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "secure_prefs",
        masterKey(context),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    companion object {
        /** The app's master key (AES-256 GCM) in the Android key store. */
        fun masterKey(context: Context): MasterKey =
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
    }
}
