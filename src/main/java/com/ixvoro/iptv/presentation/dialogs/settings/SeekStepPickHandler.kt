/*
 * Saves the seek step chosen in SeekStepDialogFragment, then logs it, shows a toast and dismisses
 * the dialog. The picked value arrives as any Number and is truncated to Int; for example, 15.0
 * becomes 15.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.widget.Toast
import com.ixvoro.iptv.R
import common.SeekSteps
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.AppLogger

/**
 * Обработчик выбора шага перемотки (в секундах): сохраняет значение, пишет лог,
 * показывает тост с подписью выбранного шага и закрывает диалог.
 */
internal class SeekStepPickHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val seconds = (p1 as Number).toInt()
        val fragment = this.receiver as SeekStepDialogFragment
        // The raw seconds are stored as they are. Only the toast label goes through
        // SeekSteps.coerce, so an unlisted value is saved unchanged.
        fragment.settingsStorage.setSeekStep(seconds)
        AppLogger.log("SeekStepDialog: шаг перемотки = ${seconds}s")
        // Подпись шага; неизвестные значения показываются как 1 минута.
        val stepLabelRes = when (SeekSteps.coerce(seconds)) {
            // Only 5, 10, 15, 30, 120 and 300 have their own branches; 60 has none and is handled
            // by else.
            5 -> R.string.seek_step_5s
            10 -> R.string.seek_step_10s
            15 -> R.string.seek_step_15s
            30 -> R.string.seek_step_30s
            120 -> R.string.seek_step_2m
            300 -> R.string.seek_step_5m
            else -> R.string.seek_step_1m
        }
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(
                R.string.msg_seek_step_applied,
                fragment.getString(stepLabelRes),
            ),
            Toast.LENGTH_SHORT,
        ).show()
        fragment.dismiss()
        return Unit
    }
}
