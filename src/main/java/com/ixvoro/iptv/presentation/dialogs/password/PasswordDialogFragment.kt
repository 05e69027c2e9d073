package com.ixvoro.iptv.presentation.dialogs.password

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R
import logging.AppLogger
import settings.AuthTokenProvider
import storage.PrefsStorage

/**
 * The adult PIN dialog. OK compares the entered PIN with the parental PIN ("PasswordPrefs" /
 * "password", "0000" until one is set): a right PIN opens a 60-minute adult session and reports
 * true to [onPasswordValidatedListener], then closes; a wrong one reports false and shows a toast.
 * Cancel (or BACK) closes it and runs [onCancel].
 */
class PasswordDialogFragment : DialogFragment() {

    lateinit var passwordEditText: EditText

    /** Told whether the entered PIN was right. */
    lateinit var onPasswordValidatedListener: (Boolean) -> Unit

    /** Runs when the dialog is closed without a right PIN. */
    var onCancel: (() -> Unit)? = null

    /** Channel up/down and the release of up/down/channel keys while the dialog is open. */
    @JvmField var channelUpHandler: () -> Unit = {}
    @JvmField var channelDownHandler: () -> Unit = {}
    @JvmField var keyReleaseHandler: () -> Unit = {}

    var toast: Toast? = null

    private var validated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_dialog_adult_pin, container, false)
        passwordEditText = view.findViewById(R.id.tvAdultPinInput)
        view.findViewById<Button>(R.id.passwordOkButton).setOnClickListener { checkPassword(it) }
        view.findViewById<Button>(R.id.passwordCancelButton).setOnClickListener { dismiss() }
        passwordEditText.requestFocus()
        return view
    }

    private fun checkPassword(button: View) {
        val enteredPassword = passwordEditText.text.toString()
        val context = requireContext()
        val isValid = enteredPassword == context.getSharedPreferences("PasswordPrefs", Context.MODE_PRIVATE).getString("password", "0000")
        AppLogger.log("🔐 Password Dialog: Validation result: $isValid")
        if (isValid) {
            // The adult session lasts one hour from now.
            try {
                AuthTokenProvider(context, PrefsStorage(context)).preferences.edit()
                    .putLong("adult_session_expiration", 60L * 60 * 1000 + System.currentTimeMillis())
                    .apply()
            } catch (e: Exception) {
                AppLogger.log("❌ Password Dialog: Error saving session: ${e.message}")
            }
            validated = true
            onPasswordValidatedListener(true)
            dismiss()
        } else {
            onPasswordValidatedListener(false)
            toast?.cancel()
            toast = Toast.makeText(context, button.resources.getString(R.string.wrong_password), Toast.LENGTH_SHORT).also { it.show() }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!validated) onCancel?.invoke()
    }

    companion object {
        const val STABLE = 0
    }
}
