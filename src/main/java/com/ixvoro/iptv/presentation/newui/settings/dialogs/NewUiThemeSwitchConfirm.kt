package com.ixvoro.iptv.presentation.newui.settings.dialogs

import uimode.NewUiMode
import events.ThemeChangeNotifier
import logging.AppLogger
import theme.NewUiFlagCache

/**
 * Применение нового состояния темы после подтверждения в диалоге переключателя.
 *
 * Действия:
 * 1. Сохраняет флаг `new_ui_enabled` через [NewUiMode].
 * 2. Обновляет in-memory кэш флага через [NewUiFlagCache].
 * 3. Уведомляет о смене темы через [ThemeChangeNotifier].
 */
class NewUiThemeSwitchConfirm(
    private val fragment: NewUiThemeSwitchDialogFragment,
    private val enabled: Boolean,
) {
    /**
     * Order matters: the flag is stored, then cached in memory, then listeners are notified, so
     * anything reacting to the notification already reads the new value.
     */
    fun execute() {
        // Сохраняем флаг включения новой темы.
        NewUiMode.setEnabled(fragment.requireContext(), enabled)
        NewUiFlagCache.update(enabled)
        ThemeChangeNotifier.notifyChanged()
        AppLogger.log(
            "NewUiThemeSwitch: новая тема ${if (enabled) "ВКЛЮЧЕНА" else "ВЫКЛЮЧЕНА"}",
        )
    }
}
