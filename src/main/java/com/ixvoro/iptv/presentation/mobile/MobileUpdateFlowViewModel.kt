/*
 * Drives the mobile in-app update offer. A nullable State is published to the screen, and user
 * actions move it through the Stage values. requestInstall either starts the download-and-install
 * job or, when the install permission is missing, raises permissionRequested. bind turns that flag
 * into the system settings screen, and onPermissionResult then resumes the install or marks the
 * denial. Install progress and failures are written into the same State, while reset and
 * dismissOptional clear it and call MobileRevoke.onGuardReleased.
 */
package com.ixvoro.iptv.presentation.mobile

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.framework.util.update.downloadAndInstall
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger

@HiltViewModel
class MobileUpdateFlowViewModel @Inject constructor(private val updateManager: UpdateManager) :
    ViewModel() {

    enum class Stage { OFFERED, AWAITING_PERMISSION, PERMISSION_DENIED, INSTALLING, FAILED }

    /**
     * The offered update: [file] is the downloaded package's path once known, [progress] the
     * install progress in percent, [errorRes] the message of a failed install.
     */
    data class State(
        val info: UpdateInfo,
        val file: String?,
        val stage: Stage,
        val progress: Int,
        val errorRes: Int?,
    )

    /** Whether the system lets this app install packages ("install unknown apps"). */
    private fun installPermissionGranted(): Boolean =
        updateManager.installer.context.packageManager.canRequestPackageInstalls()

    /**
     * Null means no update is offered, and every public action returns early while it is null.
     */
    private val stateFlow = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> = stateFlow
    /**
     * Set by requestInstall and cleared by bind just before it opens the settings screen, so a
     * restarted collector does not open it again.
     */
    private val permissionRequestedFlow = MutableStateFlow(false)
    val permissionRequested: StateFlow<Boolean> = permissionRequestedFlow

    /** Файл необязательного обновления, от которого отказался пользователь.
     *  null - ждать нечего. */
    private val pendingFileFlow = MutableStateFlow<String?>(null)
    val pendingFile: StateFlow<String?> = pendingFileFlow

    /**
     * Only one install runs at a time: startInstall cancels the previous job, and reset cancels it
     * and forgets it.
     */
    private var installJob: Job? = null

    private fun startInstall(baseline: State) {
        // Progress is zeroed and any old error is cleared before the job starts, so the UI sees
        // INSTALLING at once.
        stateFlow.value = baseline.copy(stage = Stage.INSTALLING, progress = 0, errorRes = null)
        installJob?.cancel()
        installJob = viewModelScope.launch {
            try {
                // Progress is applied only while the stage is INSTALLING, so a callback that
                // arrives after reset has nulled the state, or after the stage changed, is
                // dropped.
                updateManager.downloadAndInstall(baseline.info) { progress ->
                    stateFlow.value?.let { cur ->
                        if (cur.stage == Stage.INSTALLING) stateFlow.value = cur.copy(progress = progress)
                    }
                }
                // On success the offer goes back to OFFERED, and progress keeps its last reported
                // value.
                stateFlow.value?.let { cur -> stateFlow.value = cur.copy(stage = Stage.OFFERED) }
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation from reset or from a newer install is not
                // reported as FAILED.
                throw e
            } catch (e: Exception) {
                AppLogger.log("MobileUpdateFlow: обновление не удалось - ${e.javaClass.simpleName}: ${e.message}")
                stateFlow.value?.let { cur ->
                    val msg = e.message.orEmpty()
                    // The message is checked in order, and a null message counts as empty. A
                    // message containing "conflicts with an existing package" maps to the
                    // incompatible text even if it also contains INSTALL_FAILED. One containing
                    // only INSTALL_FAILED maps to install_failed, and anything else maps to
                    // generic.
                    val errorRes = when {
                        msg.contains("conflicts with an existing package") -> R.string.mobile_update_error_incompatible
                        msg.contains("INSTALL_FAILED") -> R.string.mobile_update_error_install_failed
                        else -> R.string.mobile_update_error_generic
                    }
                    stateFlow.value = cur.copy(stage = Stage.FAILED, errorRes = errorRes)
                }
            }
        }
    }

    /** Пользователь решил не применять необязательное обновление: состояние
     *  сбрасывается, а файл обновления передаётся в pendingFile. */
    fun dismissOptional() {
        val cur = stateFlow.value ?: return
        // Mandatory updates cannot be dismissed.
        if (cur.info.mandatory) return

        // cur was read before reset nulls the state, so its file still reaches pendingFile.
        reset()
        pendingFileFlow.value = cur.file
    }

    /**
     * Cancels any running install, clears the offer and the permission flag, then calls
     * MobileRevoke.onGuardReleased.
     */
    fun reset() {
        installJob?.cancel()
        installJob = null
        stateFlow.value = null
        permissionRequestedFlow.value = false
        MobileRevoke.onGuardReleased()
    }

    fun requestInstall() {
        val cur = stateFlow.value ?: return
        // A tap during an install is ignored. From OFFERED, FAILED or PERMISSION_DENIED it works
        // as a retry.
        if (cur.stage == Stage.INSTALLING) return

        if (installPermissionGranted()) {
            startInstall(cur)
        } else {
            // The old error is cleared so that a previous failure message is not shown while
            // waiting for the permission.
            stateFlow.value = cur.copy(stage = Stage.AWAITING_PERMISSION, errorRes = null)
            permissionRequestedFlow.value = true
        }
    }

    /** Возврат после запроса разрешения "Установка из неизвестных источников":
     *  если разрешение выдано - продолжаем установку без повторного нажатия. */
    fun onPermissionResult() {
        val cur = stateFlow.value ?: return
        // Acts only while awaiting permission and only after bind has consumed the request and set
        // the flag back to false. Calls at any other time do nothing.
        if (cur.stage != Stage.AWAITING_PERMISSION || permissionRequestedFlow.value) return

        if (installPermissionGranted()) startInstall(cur)
        else stateFlow.value = cur.copy(stage = Stage.PERMISSION_DENIED)
    }

    override fun onCleared() {
        // Releases the guard only when an offer is still active.
        if (stateFlow.value != null) {
            MobileRevoke.onGuardReleased()
        }
    }

    companion object {

        fun bind(
            owner: LifecycleOwner,
            viewModel: MobileUpdateFlowViewModel,
            onState: (State?) -> Unit,
            activity: FragmentActivity,
        ) {
            owner.lifecycleScope.launch {
                // Both collectors run only while the owner is at least STARTED and are relaunched
                // on each start. The StateFlow then redelivers its current value to onState.
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        viewModel.state.collect { onState(it) }
                    }
                    launch {
                        viewModel.permissionRequested.collect { requested ->
                            if (requested) {
                                // открываем системный запрос разрешения на установку из неизвестных источников
                                viewModel.permissionRequestedFlow.value = false
                                activity.startActivity(
                                    Intent(
                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                        Uri.parse("package:${activity.packageName}")
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
