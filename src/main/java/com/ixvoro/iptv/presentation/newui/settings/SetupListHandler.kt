package com.ixvoro.iptv.presentation.newui.settings

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.DeviceInfoDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.ExitButtonDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.SeekStepDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.VideoSaturationDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiConnCheckDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiInterfaceScaleDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiLanguageDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiTextSizeDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiThemeSwitchDialogFragment
import com.ixvoro.iptv.R
import logging.AppLogger
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import app.settings.dialogs.PasswordDialog
import app.settings.dialogs.StartupDialog

/**
 * Sends a selected settings item of [fragment] to its dialog.
 */
internal class SetupListHandler(
    private val fragment: NewUiSettingsFragment,
) : (NewUiSettingsAction) -> Unit {
    override fun invoke(p0: NewUiSettingsAction) {
        val action = p0
        // Branches follow the order of NewUiSettingsAction: PARENTAL, DEVICE_INFO, UPDATE,
        // PORTAL_RESTART, PORTAL_SELECT, NETWORK_STATUS, NEW_UI_SWITCH, SEEK_STEP,
        // VIDEO_SATURATION, TEXT_SIZE, UI_SCALE, EXIT_BUTTON, LANGUAGE.
        when (action.ordinal) {
            0 -> {
                fragment.showSettingsDialog(action, PasswordDialog())
            }
            1 -> {
                fragment.showSettingsDialog(action, DeviceInfoDialogFragment())
            }
            // Item 2 runs an update check instead of opening a dialog. The toast comes first, so
            // the user sees that the check started before any network work.
            2 -> {
                val message = fragment.getString(2131952475)
                val context = fragment.context
                // Without an attached context the toast is skipped, but the check still runs.
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }

                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // A fresh check: the cached answer is dropped first.
                        fragment.updateManager.cachedUpdateInfo = null
                        fragment.updateManager.lastCheckTime = 0L
                        // A null answer means the server offers no newer version. This is
                        // reported as a non-error status; a failed check ends in the catch below.
                        val info = fragment.updateManager.checkForUpdates()
                        if (info == null) {
                            AppLogger.log("NewUiSettings: обновлений нет")
                            fragment.showStatus(2131952477, false)
                            return@launch
                        }
                        AppLogger.log("NewUiSettings: доступно обновление v${info.versionName}")
                        // When the screen is gone, the update that was found is not offered and
                        // no status is shown.
                        if (!fragment.isAdded) {
                            return@launch
                        }
                        val dialog = UpdateAvailableDialogFragment()
                        dialog.updateInfo = info
                        // The download runs in its own coroutine, started from the click
                        // and separate from the check's coroutine.
                        dialog.updateCallback = {
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                try {
                                    fragment.updateManager.downloadAndInstall(info) { progress ->
                                        dialog.showDownloadProgress(progress)
                                    }
                                } catch (e: CancellationException) {
                                    // Cancellation is rethrown so that leaving the screen
                                    // stops the work instead of being reported as a failed
                                    // install.
                                    throw e
                                } catch (e: Exception) {
                                    AppLogger.log("NewUiSettings: обновление не установилось — ${e.message}")
                                    // Errors are shown over the dialog while it is shown, and
                                    // otherwise in the fragment's status line.
                                    if (dialog.isAdded) {
                                        Toast.makeText(dialog.requireContext(), dialog.getString(2131952727), Toast.LENGTH_LONG).show()
                                    } else {
                                        fragment.showStatus(2131952476, true)
                                    }
                                }
                            }
                        }
                        // The dialog is shown only while the fragment manager can still commit.
                        val manager = fragment.parentFragmentManager
                        if (!manager.isDestroyed && !manager.isStateSaved) {
                            dialog.show(manager, "UpdateAvailableDialog")
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Any failure of the check ends in the error status.
                        AppLogger.log("NewUiSettings: проверка обновлений упала — ${e.message}")
                        fragment.showStatus(2131952474, true)
                    }
                }
            }
            3 -> {
                fragment.showSettingsDialog(action, StartupDialog())
            }
            4 -> {
                // No portal list exists to choose from (as in the legacy settings): the status says so.
                fragment.showStatus(R.string.nhome_portal_select_unavailable, false)
            }
            5 -> {
                fragment.showSettingsDialog(action, NewUiConnCheckDialogFragment())
            }
            6 -> {
                fragment.showSettingsDialog(action, NewUiThemeSwitchDialogFragment())
            }
            7 -> {
                fragment.showSettingsDialog(action, SeekStepDialogFragment())
            }
            8 -> {
                fragment.showSettingsDialog(action, VideoSaturationDialogFragment())
            }
            9 -> {
                fragment.showSettingsDialog(action, NewUiTextSizeDialogFragment())
            }
            10 -> {
                fragment.showSettingsDialog(action, NewUiInterfaceScaleDialogFragment())
            }
            11 -> {
                fragment.showSettingsDialog(action, ExitButtonDialogFragment())
            }
            12 -> {
                fragment.showSettingsDialog(action, NewUiLanguageDialogFragment())
            }
        }
    }
}
