package com.ixvoro.iptv.presentation.newui.settings.dialogs

import uimode.NewUiMode
import logging.AppLogger

/**
 * Применение нового состояния темы после подтверждения в диалоге переключателя.
 *
 * Действия:
 * 1. Сохраняет флаг `new_ui_enabled` через [NewUiMode].
 * 2. Пишет в лог новое состояние; тему применяет перезапуск через сплэш.
 */
class NewUiThemeSwitchConfirm(
    private val fragment: NewUiThemeSwitchDialogFragment,
    private val enabled: Boolean,
) {
    /**
     * The flag is stored before the restart, so the splash already reads the new value.
     */
    fun execute() {
        // Сохраняем флаг включения новой темы.
        NewUiMode.setEnabled(fragment.requireContext(), enabled)
        // NewUiMode reads the stored flag itself; the restart through the splash that follows
        // applies the new look.
        AppLogger.log(
            "NewUiThemeSwitch: новая тема ${if (enabled) "ВКЛЮЧЕНА" else "ВЫКЛЮЧЕНА"}",
        )
    }
}
