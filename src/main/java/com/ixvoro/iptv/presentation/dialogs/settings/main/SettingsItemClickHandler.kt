/*
 * Opens a settings dialog chosen by the clicked list item's title. The title is compared with
 * fixed Russian labels. A matching label creates a new dialog and calls W with fragment.n() and a
 * tag. "Обновление ПО" does nothing, and any other title shows a toast.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.main

import android.widget.Toast

import app.network.NetworkToolsDialog
import app.settings.dialogs.AdvancedDialog
import app.settings.dialogs.DeviceInfoDialog
import app.settings.dialogs.LanguageSettingsFragment
import app.settings.dialogs.LocalizationFragment
import app.settings.dialogs.PasswordDialog
import app.settings.dialogs.PlayerSettingsFragment
import app.settings.dialogs.StartupDialog
import app.settings.dialogs.StylizationFragment
import app.settings.dialogs.TimeShiftSettingsFragment

import settings.dto.SettingsListItem

/**
 * Implementing the function type lets an instance be passed directly wherever a (SettingsListItem)
 * -> Unit click callback is expected.
 */
class SettingsItemClickHandler(
    private val fragment: SettingsDialogFragment
) : (SettingsListItem) -> Unit {

    /**
     * Matching uses exact title text, so a renamed or translated label falls through to the else
     * branch.
     */
    override fun invoke(item: SettingsListItem) {
        // Обработка кликов на пункты меню
        when (item.title) {
            "Состояние сети" -> NetworkToolsDialog().W(fragment.n(), "NetworkSettingsListDialog")
            "Информация по устройству" -> DeviceInfoDialog().W(fragment.n(), "DeviceInfoDialog")
            "Стилизация" -> StylizationFragment().W(fragment.n(), "StylizationDialog")
            "Локализация" -> LocalizationFragment().W(fragment.n(), "LocalizationDialog")
            "Видео" -> PlayerSettingsFragment().W(fragment.n(), "VideoDialog")
            "Воспроизведение" -> LanguageSettingsFragment().W(fragment.n(), "PlaybackDialog")
            "Локальный TimeShift" -> TimeShiftSettingsFragment().W(fragment.n(), "LocalTimeShiftDialog")
            "Родительское" -> PasswordDialog().W(fragment.n(), "ParentalDialog")
            "Расширенные настройки" -> AdvancedDialog().W(fragment.n(), "AdvancedDialog")
            "Перезапуск портала" -> StartupDialog().W(fragment.n(), "RestartDialog")
            "Обновление ПО" -> {
                // Для этого пункта диалог не открывается
            }

            else -> {
                // fragment.l() is passed as the Toast Context. The message quotes the unmatched
                // title so it can be identified.
                Toast.makeText(
                    fragment.l(),
                    "Диалог '${item.title}' в процессе разработки",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
