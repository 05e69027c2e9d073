/*
 * Saves the play-only-on-OK flag chosen in PlayOnlyOnOkDialogFragment, then reports it and closes
 * the dialog. invoke takes the picked Boolean as its argument and the dialog as the bound
 * receiver. If either one has another type, the cast throws ClassCastException.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.widget.Toast
import com.ixvoro.iptv.R
import settings.SettingsPrefs
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.AppLogger

/**
 * Обработчик переключателя «Запускать каналы только кнопкой ОК»: сохраняет флаг,
 * пишет лог, показывает тост с новым состоянием и закрывает диалог.
 */
internal class PlayOnlyOnOkPickHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val enabled = p1 as Boolean
        val fragment = this.receiver as PlayOnlyOnOkDialogFragment
        // The flag is written through the application context, so the write does not go through
        // the fragment's own context.
        val appContext = fragment.requireContext().applicationContext
        SettingsPrefs.putBoolean(appContext, "play_channels_only_on_ok_v2", enabled)
        AppLogger.log(
            "PlayOnlyOnOkDialog: воспроизведение только по OK — " +
                    "${if (enabled) "включено" else "выключено"}"
        )
        // The toast is shown before dismiss because requireContext and getString need the fragment
        // to still be attached.
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(
                R.string.msg_play_only_on_ok_applied,
                fragment.getString(PlayOnlyOnOkDialogFragment.stateLabelRes(enabled)),
            ),
            Toast.LENGTH_SHORT,
        ).show()
        fragment.dismiss()
        return Unit
    }
}
