/*
 * Saves the chosen VideoSaturation, then logs it, shows a toast and dismisses the dialog. The
 * value arrives as the argument, with VideoSaturationDialogFragment as the receiver. It is written
 * to the private VideoPlayerPrefs file rather than to SettingsPrefs.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.player.VideoSaturation
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.AppLogger

/**
 * Обработчик выбора насыщенности видео: сохраняет метку уровня в настройках плеера,
 * пишет лог, показывает тост и закрывает диалог.
 */
internal class VideoSaturationPickHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val selectedSaturation = p1 as VideoSaturation
        val fragment = this.receiver as VideoSaturationDialogFragment
        val preferences: SharedPreferences? = fragment.requireContext().getSharedPreferences("VideoPlayerPrefs", Context.MODE_PRIVATE)
        val valueLabel = selectedSaturation.label
        // Stores the level's label string under video_saturation. apply() updates memory at once
        // and writes to disk in the background. The toast instead shows the localized labelResId.
        preferences?.edit()?.putString("video_saturation", valueLabel)?.apply()
        AppLogger.log("VideoSaturationDialog: насыщенность = $valueLabel")
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(
                R.string.msg_video_saturation_applied,
                fragment.getString(selectedSaturation.labelResId)
            ),
            Toast.LENGTH_SHORT
        ).show()
        // Called last, after the toast text has been built while the fragment is still attached.
        fragment.dismiss()
        return Unit
    }
}
