package com.ixvoro.iptv.presentation.newui.settings

import android.widget.Toast
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import com.ixvoro.iptv.presentation.dialogs.settings.DeviceInfoDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.ExitButtonDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.SeekStepDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.VideoSaturationDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiConnCheckDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiInterfaceScaleDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiLanguageDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiPortalRestartDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiTextSizeDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiThemeSwitchDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiUpdateAvailableDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.ParentalDialogFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.portalselect.NewUiPortalSelectDialogFragment
import com.bumptech.glide.e_2
import logging.AppLogger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import outcome.OutcomeNone
import outcome.OutcomeValue
import settingsevents.SettingsItemSelected
import settingsevents.UpdateVersionSelected

/**
 * Bound function reference that sends a selected settings item to its dialog. The bound receiver
 * must be a NewUiSettingsFragment, or the cast below throws.
 */
internal class SetupListHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String
) : FunctionReferenceImpl(arity, receiver, owner, name, signature), (SettingsItemSelected) -> Unit {
    override fun invoke(p0: SettingsItemSelected) {
        val fragment = this.boundReceiver as NewUiSettingsFragment
        val action = p0.action
        // Branches follow the order of NewUiSettingsAction: PARENTAL, DEVICE_INFO, UPDATE,
        // PORTAL_RESTART, PORTAL_SELECT, NETWORK_STATUS, NEW_UI_SWITCH, SEEK_STEP,
        // VIDEO_SATURATION, TEXT_SIZE, UI_SCALE, EXIT_BUTTON, LANGUAGE.
        when (action.ordinal) {
            0 -> {
                fragment.showSettingsDialog(action, ParentalDialogFragment())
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
                    Toast.makeText(context, message, 0).show()
                }

                e_2.n(fragment).launch {
                    try {
                        // prepare() completes before every check in this coroutine.
                        fragment.updateManager.prepare()
                        when (val result = fragment.updateManager.checkForUpdate()) {
                            is OutcomeValue -> {
                                // A null value means the server answered with no newer version.
                                // This is reported as a non-error status, unlike OutcomeNone.
                                val info = result.value as UpdateInfo?
                                if (info == null) {
                                    AppLogger.log("NewUiSettings: обновлений нет")
                                    fragment.showStatus(2131952477, false)
                                    return@launch
                                }
                                AppLogger.log("NewUiSettings: доступно обновление v${info.versionName}")
                                // When w() is false, the update that was found is not offered and
                                // no status is shown.
                                if (!fragment.w()) {
                                    return@launch
                                }
                                val dialog = NewUiUpdateAvailableDialogFragment.newInstance(info)
                                // The download runs in its own coroutine, started from the click
                                // and separate from the check's coroutine.
                                dialog.onDownloadClick = {
                                    e_2.n(fragment).launch {
                                        try {
                                            fragment.updateManager.downloadUpdate(info) { progress ->
                                                e_2.n(fragment).launch {
                                                    dialog.showProgress(progress)
                                                }
                                            }
                                        } catch (e: CancellationException) {
                                            // Cancellation is rethrown so that leaving the screen
                                            // stops the work instead of being reported as a failed
                                            // install.
                                            throw e
                                        } catch (e: Exception) {
                                            AppLogger.log("NewUiSettings: обновление не установилось — ${e.message}")
                                            // Errors are shown in the dialog while w() holds for
                                            // it, and otherwise in the fragment's status line.
                                            if (dialog.w()) {
                                                dialog.showError(dialog.getString(2131952727))
                                            } else {
                                                fragment.showStatus(2131952476, true)
                                            }
                                        }
                                    }
                                }
                                val versionCode = info.versionCode
                                // canShow is true only when p().I is false and p().M() is false.
                                // It is passed to e_2.K together with the show callback.
                                val canShow = !fragment.p().I && !fragment.p().M()
                                e_2.K(versionCode, {
                                    // The chosen version code is posted before the dialog is shown
                                    // under the tag "UpdateAvailableDialog".
                                    dialog.f0.a(UpdateVersionSelected(versionCode))
                                    dialog.e0(fragment.p(), "UpdateAvailableDialog")
                                }, canShow)
                            }
                            // No answer from the server is shown with the same error status as a
                            // thrown exception.
                            OutcomeNone -> {
                                AppLogger.log("NewUiSettings: сервер обновлений не ответил")
                                fragment.showStatus(2131952474, true)
                            }
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Any other failure during prepare or the check ends in the same error
                        // status as no response.
                        AppLogger.log("NewUiSettings: проверка обновлений упала — ${e.message}")
                        fragment.showStatus(2131952474, true)
                    }
                }
            }
            3 -> {
                fragment.showSettingsDialog(action, NewUiPortalRestartDialogFragment())
            }
            4 -> {
                fragment.showSettingsDialog(action, NewUiPortalSelectDialogFragment())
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
