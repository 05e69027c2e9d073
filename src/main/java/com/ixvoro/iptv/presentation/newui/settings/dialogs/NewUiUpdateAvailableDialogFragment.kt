/*
 * Shows an available update (title, version, size, notes) and wires the Update and Cancel buttons.
 * On mobile devices, onCreate reads the update info from the arguments and obtains a
 * MobileUpdateFlowViewModel. When one exists, onViewCreated replaces the plain click callbacks
 * with view-model actions and renders each emitted state through renderMobileState. onResume
 * compares the install counter of UpdateManager with the snapshot in installGuard, and onDismiss
 * resets the flow unless the activity is only changing configuration.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import basedialog.BaseDialogFragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.mobile.MobileLayouts
import com.ixvoro.iptv.presentation.mobile.MobileUpdateFlowViewModel
import com.ixvoro.iptv.presentation.mobile.UpdatePhase
import install.InstallGuard
import logging.AppLogger

/**
 * Диалог обнаружения обновления.
 *
 * На мобильных устройствах поведением кнопок и прогресса управляет
 * [MobileUpdateFlowViewModel].
 */
class NewUiUpdateAvailableDialogFragment : BaseDialogFragment() {

    /** Вызывается при нажатии кнопки "Обновить". */
    var onUpdateClick: () -> Unit = {}

    /** Вызывается при нажатии кнопки "Отмена". */
    var onCancelClick: () -> Unit = {}

    /**
     * Bound in onViewCreated; showError, showProgress and renderMobileState rely on them being set
     * first.
     */
    private lateinit var titleView: TextView
    private lateinit var infoView: TextView
    private lateinit var notesView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var updateButton: TextView
    private lateinit var cancelButton: TextView

    /**
     * Снимок счётчика установок [UpdateManager].
     *
     * В [onResume] сравнивается с текущим значением: счётчик изменился →
     * сообщаем, что установка не завершена, и снимаем снимок.
     */
    private val installGuard = InstallGuard()

    /** Информация об обновлении. */
    private var updateInfo: UpdateInfo? = null

    /**
     * Состояние флоу обновления; создаётся в [onCreate] только на мобильных
     * устройствах при наличии [updateInfo].
     */
    private var viewModel: MobileUpdateFlowViewModel? = null

    /**
     * updateInfo is filled from the arguments only on mobile devices and only when it is still
     * null, and the view model is created only when that yields a value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DeviceInfo.isMobile()) {
            if (updateInfo == null) updateInfo = MobileUpdateFlowViewModel.readUpdateInfo(arguments)
            updateInfo?.let { viewModel = MobileUpdateFlowViewModel.obtain(this, it) }
        }
        // После пересоздания без информации об обновлении показывать нечего — закрываем диалог.
        if (savedInstanceState != null && updateInfo == null) {
            // Elsewhere updateInfo is not read from the arguments, so a recreated instance there
            // always reaches this branch and closes.
            AppLogger.log("NewUiUpdateDialog: восстановлен после пересоздания без содержимого — закрыт")
            dismissSafely()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // MobileLayouts.resolve chooses the layout resource; the ids looked up below must exist in
        // whichever layout it returns.
        val view = inflater.inflate(MobileLayouts.resolve(R.layout.dialog_mobile_update_available), container, false)
        // В RTL меняем местами переходы фокуса влево/вправо у кнопок.
        val buttons = arrayOf<View>(
            view.findViewById(R.id.newuiDialog_Confirm),
            view.findViewById(R.id.newuiDialog_Cancel),
        )
        buttons.forEach { button ->
            val direction = if (button.isLayoutDirectionResolved) {
                button.layoutDirection
            } else {
                button.resources.configuration.layoutDirection
            }
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                val nextFocusLeftId = button.nextFocusLeftId
                // The left and right focus targets are swapped so D-pad focus follows the mirrored
                // visual order.
                button.nextFocusLeftId = button.nextFocusRightId
                button.nextFocusRightId = nextFocusLeftId
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The view model is told about the permission result on every resume, before the install
        // check below.
        viewModel?.onPermissionResult()

        // Счётчик установок изменился со времени снимка → установка не завершена.
        val currentInstall = UpdateManager.installCounter.get()
        val guard = installGuard.value
        // A null snapshot means nothing to check; clearing it makes the error show only once per
        // snapshot.
        if (guard != null && currentInstall != guard) {
            installGuard.value = null
            showError(getString(R.string.update_dialog_install_not_finished))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.newuiDialog_Title)
        infoView = view.findViewById(R.id.newuiDialog_UpdateInfo)
        notesView = view.findViewById(R.id.newuiDialog_UpdateNotes)
        progressBar = view.findViewById(R.id.newuiDialog_UpdateProgressBar)
        progressText = view.findViewById(R.id.newuiDialog_UpdateProgressText)
        updateButton = view.findViewById(R.id.newuiDialog_Confirm)
        cancelButton = view.findViewById(R.id.newuiDialog_Cancel)

        val info = updateInfo
        if (info != null) {
            titleView.setText(if (info.mandatory) R.string.update_title_mandatory else R.string.update_title)
            // Integer division truncates, so 5,500,000 bytes gives 5 MB and anything under
            // 1,048,576 bytes gives 0.
            val sizeMb = info.sizeBytes / (1024 * 1024)
            // Оставляем только первые две части versionName.
            val normalizedVersion = try {
                // For example, "2.14.3" becomes "2.14", while "7" has one part and is kept as it
                // is.
                val parts = info.versionName.split(".")
                if (parts.size >= 2) "${parts[0]}.${parts[1]}" else info.versionName
            } catch (_: Throwable) {
                info.versionName
            }
            infoView.text = getString(
                R.string.update_version_info,
                normalizedVersion,
                info.versionCode,
                sizeMb,
            )
            notesView.text = info.notes.ifBlank { getString(R.string.newui_dialog_update_notes_default) }
            updateButton.text = getString(R.string.update_btn_update, normalizedVersion)
        }

        // These default callbacks stay in effect only when there is no view model; otherwise the
        // lines below override them.
        updateButton.setOnClickListener { onUpdateClick.invoke() }
        cancelButton.setOnClickListener { onCancelClick.invoke() }

        val mustForce = updateInfo?.mandatory == true
        // A mandatory update cannot be dismissed by Back or an outside tap, and its Cancel button
        // is hidden.
        isCancelable = !mustForce
        cancelButton.visibility = if (mustForce) View.GONE else View.VISIBLE

        // На мобильных устройствах кнопками и прогрессом управляет ViewModel.
        val vm = viewModel
        if (vm != null) {
            updateButton.setOnClickListener { vm.onUpdateClicked() }
            if (mustForce) {
                // With a view model, a mandatory update still shows the button, relabelled as
                // Close and routed to dismissMandatory.
                cancelButton.visibility = View.VISIBLE
                cancelButton.setText(R.string.common_close)
                cancelButton.setOnClickListener { vm.dismissMandatory() }
            } else {
                cancelButton.setOnClickListener { vm.dismissOptional() }
            }
            // From here on, state changes arrive through renderMobileState rather than through
            // onUpdateClick and onCancelClick.
            MobileUpdateFlowViewModel.enclose(this, vm, ::renderMobileState)
        }
    }

    override fun getInitialFocusView(view: View): View? {
        return view.findViewById(R.id.newuiDialog_Confirm)
    }

    /**
     * Отрисовка состояния флоу обновления из [MobileUpdateFlowViewModel].
     */
    private fun renderMobileState(state: MobileUpdateFlowViewModel.State) {
        when (state.phase) {
            UpdatePhase.Downloading -> {
                showProgress()
                // A progress of 0 keeps the generic downloading text; from 1 upward the percentage
                // is shown.
                if (state.progress > 0) updateProgress(state.progress)
            }
            // The StartInstall phase is rendered as an error saying that a permission is needed.
            UpdatePhase.StartInstall -> showError(getString(R.string.m_update_permission_needed))
            UpdatePhase.Error -> showError(
                state.messageRes?.let { getString(it) } ?: "",
            )
            UpdatePhase.Idle, UpdatePhase.Verifying -> {
                // Возвращаем кнопки в активное состояние и прячем прогресс.
                updateButton.isEnabled = true
                // Unlike showError, this leaves progressText as it was, so earlier text may stay
                // visible.
                cancelButton.isEnabled = true
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Показывает сообщение об ошибке и возвращает кнопки в активное состояние.
     */
    private fun showError(message: String) {
        // getString needs an attached fragment, so the call is skipped once the fragment is
        // detached.
        if (!isAdded) return
        updateButton.isEnabled = true
        cancelButton.isEnabled = true
        progressBar.visibility = View.GONE
        progressText.visibility = View.VISIBLE
        progressText.text = getString(R.string.update_error, message)
    }

    private fun showProgress() {
        updateButton.isEnabled = false
        cancelButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        progressText.visibility = View.VISIBLE
        progressText.setText(R.string.update_downloading)
    }

    private fun updateProgress(percent: Int) {
        // Same guard as showError, because a progress state can arrive after detachment.
        if (!isAdded) return
        progressText.text = getString(R.string.update_downloading_percent, percent)
    }

    /**
     * Runs only for a cancelable dialog, so a mandatory update never reaches this path.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Диалог закрыт по Back или касанием вне его.
        viewModel?.dismissOptional()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Сбрасываем флоу, если диалог закрыт не из-за пересоздания activity и состояние ещё есть.
        viewModel?.takeIf { activity?.isChangingConfigurations != true && it.stateFlow.value != null }
            ?.reset()
    }
}
