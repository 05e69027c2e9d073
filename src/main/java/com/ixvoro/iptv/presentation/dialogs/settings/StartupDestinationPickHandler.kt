/*
 * Saves whether startup opens the last channel, then logs it, shows a toast and closes the dialog.
 * The choice arrives as a Boolean argument, and StartupDestinationDialogFragment is the bound
 * receiver.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.widget.Toast
import com.ixvoro.iptv.R
import settings.SettingsPrefs
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.AppLogger

/**
 * Обработчик переключателя «Куда попадает пользователь после запуска»:
 * сохраняет выбор (последний канал или главное меню), пишет лог,
 * показывает тост и закрывает диалог.
 */
internal class StartupDestinationPickHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
) :
    FunctionReferenceImpl(
        arity,
        receiver,
        owner,
        name,
        signature,
        0,
    ),
    (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val enabled = p1 as Boolean
        val fragment = this.receiver as StartupDestinationDialogFragment
        // true means the last channel and false means the main menu, as the log text below shows.
        // Unlike the OK-only handler, this one passes the fragment context, not the application
        // context.
        SettingsPrefs.putBoolean(fragment.requireContext(), "startup_open_last_channel", enabled)
        AppLogger.log(
            "StartupDestinationDialog: после запуска — " +
                    "${if (enabled) "последний канал" else "Главное меню"}"
        )
        // The toast label picks the _on or _off string from the same flag. dismiss comes
        // afterwards because getString needs the fragment to still be attached.
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(
                R.string.msg_startup_destination_applied,
                fragment.getString(
                    if (enabled) R.string.settings_open_last_channel_value_on
                    else R.string.settings_open_last_channel_value_off,
                ),
            ),
            Toast.LENGTH_SHORT,
        ).show()
        fragment.dismiss()
        return Unit
    }
}
