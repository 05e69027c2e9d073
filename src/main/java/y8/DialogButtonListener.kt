package y8

import android.view.View
import androidx.core.content.edit
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.local_data.auth_data.AdultSessionExpirationWriter
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import logging.AppLogger
import settings.AuthTokenProvider
import storage.PrefsStorage

/**
 * The buttons of the 18+ password dialog: [which] 0 cancels, 1 checks the password against the
 * parental password (`PasswordPrefs`, «0000» until it is changed). A right password opens the
 * adult session for an hour and reports true; a cancel reports false; a wrong one clears the field.
 */
class DialogButtonListener(
    private val fragment: NewUiAdultPasswordDialogFragment,
    private val which: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (which == 0) {
            fragment.onPasswordValidated(false)
            fragment.dismissSafely()
            return
        }
        val context = fragment.requireContext()
        val entered = fragment.passwordInput.text.toString()
        val expected = context.getSharedPreferences("PasswordPrefs", 0).getString("password", "0000")
        if (entered != expected) {
            AppLogger.log("NewUiAdultPassword: неверный пароль")
            fragment.passwordInput.text.clear()
            fragment.passwordInput.error = context.getString(R.string.wrong_password)
            return
        }
        try {
            val storage = AuthTokenProvider(context.applicationContext, PrefsStorage(context.applicationContext))
            storage.preferences.edit { AdultSessionExpirationWriter(System.currentTimeMillis() + ADULT_SESSION_MS)(this) }
        } catch (e: Exception) {
            AppLogger.warn("NewUiAdultPassword: сессия 18+ не сохранена — ${e.message}")
        }
        fragment.onPasswordValidated(true)
        fragment.dismissSafely()
    }

    private companion object {
        /** The adult session lasts an hour, as on the other 18+ screens. */
        const val ADULT_SESSION_MS = 60L * 60 * 1000
    }
}
