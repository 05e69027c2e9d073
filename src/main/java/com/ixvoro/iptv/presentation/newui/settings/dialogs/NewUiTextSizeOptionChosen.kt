package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.content.Context
import com.ixvoro.iptv.presentation.newui.NewUiTextScale
import logging.AppLogger

/**
 * Реакция на выбор размера в списке [NewUiTextSizeDialogFragment]: сохраняет [NewUiTextScale]
 * и пишет в лог.
 */
internal fun newUiTextSizeOptionChosen(context: Context, scale: NewUiTextScale) {
    // The key, not the multiplier, is passed under "newui_text_scale". The log shows both.
    settings.SettingsPrefs.putString(context, "newui_text_scale", scale.key)
    AppLogger.info("NewUiTextSize: размер текста = ${scale.key} (×${scale.scale})")
}
