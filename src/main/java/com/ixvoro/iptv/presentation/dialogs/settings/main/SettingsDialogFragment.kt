/*
 * Shows the app's settings menu as a dialog of rows in a VerticalGridView. A lazily built list of
 * Item entries, shorter on TV devices, is turned into SettingsItem rows, decorated with current
 * setting values and handed to a SettingsAdapter. A click maps the row's id back to an Item. The
 * update entry runs an update check in a coroutine and may open an update dialog that downloads
 * and installs; the other entries open their own dialog fragment by tag or show a not-implemented
 * toast. Three fragment-result keys re-decorate the rows, so subtitles follow changes made
 * elsewhere.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.main

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.text.BidiFormatter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import com.ixvoro.iptv.framework.util.startup.AutostartController
import com.ixvoro.iptv.framework.util.locale.AppLanguage
import com.ixvoro.iptv.framework.util.locale.AppLanguageStore
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.dialogs.settings.AutostartDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.DeviceInfoDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.ExitButtonDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.LanguageDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.NewUiSwitchDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.PlayOnlyOnOkDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.PlayerClockDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.SeekStepDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.StartupDestinationDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.VideoSaturationDialogFragment
import com.ixvoro.iptv.presentation.dialogs.settings.scale.InterfaceScaleDialogFragment
import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment
import com.ixvoro.iptv.presentation.newui.NewUiSizeSetting
import dagger.hilt.android.AndroidEntryPoint
import logging.AppLogger
import e5.SettingsItem
import texts.AutostartTexts
import app.network.NetworkToolsDialog
import app.settings.dialogs.PasswordDialog
import app.settings.dialogs.StartupDialog
import x6.SettingsAdapter
import dialogbase.BaseDialogFragment
import dagger.hilt.android.EntryPointAccessors
import settings.SettingsDialogsEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsDialogFragment : BaseDialogFragment() {

    /**
     * Set by Hilt or, failing that, in onAttach. It is read only inside the update-check coroutine
     * and its download callback, which both run after attach.
     */
    @Inject
    lateinit var updateManager: UpdateManager

    /**
     * super.onAttach runs first, so any injection done there happens before the isInitialized
     * check below.
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Field injection by hand: the application component hands out the one UpdateManager.
        if (!::updateManager.isInitialized) {
            // Runs only when the field is still unset, so an instance that is already injected is
            // never replaced.
            updateManager = EntryPointAccessors.fromApplication(context, SettingsDialogsEntryPoint::class.java).updateManager()
        }
    }

    /**
     * Built once per fragment instance, on first use in onCreateView, and titles are resolved from
     * resources at that moment. Later refreshes reuse these same rows and only re-decorate them.
     * List order is display order and does not follow itemId: VIDEO_SATURATION (12) comes before
     * PLAYER_CLOCK (10).
     */
    private val items by lazy {
        val res = resources

        // On a TV, size is TEXT_SIZE and every INTERFACE_SCALE check below fails. That drops
        // PLAY_ONLY_ON_OK, INTERFACE_SCALE, STARTUP_DESTINATION, AUTOSTART and EXIT_BUTTON, so a
        // TV shows 11 rows and other devices show all 16.
        val size = if (DeviceInfo.isTv()) NewUiSizeSetting.TEXT_SIZE else NewUiSizeSetting.INTERFACE_SCALE
        buildList {
            add(Item.LANGUAGE)
            add(Item.PARENTAL)
            add(Item.DEVICE_INFO)
            add(Item.UPDATE_SOFTWARE)

            add(Item.RESTART)
            add(Item.PORTAL_SELECT)
            add(Item.NETWORK_STATUS)

            add(Item.NEW_UI)
            add(Item.SEEK_STEP)
            add(Item.VIDEO_SATURATION)
            // When present, PLAY_ONLY_ON_OK sits between VIDEO_SATURATION and PLAYER_CLOCK, so a
            // row's position depends on the device type.
            if (size == NewUiSizeSetting.INTERFACE_SCALE) { add(Item.PLAY_ONLY_ON_OK) }
            add(Item.PLAYER_CLOCK)
            if (size == NewUiSizeSetting.INTERFACE_SCALE) { add(Item.INTERFACE_SCALE) }

            if (size == NewUiSizeSetting.INTERFACE_SCALE) {
                add(Item.STARTUP_DESTINATION)
                add(Item.AUTOSTART)
                add(Item.EXIT_BUTTON)
            }

        }
            .map { item ->
                SettingsItem(
                    id = item.itemId,
                    icon = item.iconRes,
                    title = res.getString(item.titleRes)
                )
            }
    }

    /**
     * Assigned in onCreateView; reading it before the view exists throws.
     */
    lateinit var verticalGrid: VerticalGridView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Colour 0 is fully transparent, so only the layout draws. When no dialog window exists,
        // the safe calls do nothing.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        val view = inflater.inflate(R.layout.fragment_settings_dialog, container, false)

        verticalGrid = view.findViewById(R.id.settingsDialogFragment_List_GridView)

        // Each row gets its current subtitle once here; the result listeners below repeat this
        // whenever a setting changes.
        val decoratedItems = items.map { item ->
            decorateItem(item)
        }

        // An id that matches no Item gives null. Null is not UPDATE_SOFTWARE, so it reaches the
        // when below and ends in the not-implemented toast.
        val adapter = SettingsAdapter(decoratedItems) { item ->
            val selected = Item.entries.firstOrNull { it.itemId == item.id }

            if (selected == Item.UPDATE_SOFTWARE) {
                // Shown at once on the click, before the coroutine starts, because the check may
                // take a while.
                Toast.makeText(context, R.string.checking_for_updates, Toast.LENGTH_SHORT).show()

                // lifecycleScope is cancelled when this fragment is destroyed. Both catch blocks
                // rethrow CancellationException, so a cancelled check or download is not logged or
                // shown as a failure.
                lifecycleScope.launch {
                    try {
                        // The check must ask the server again, not answer from the last one.
                        updateManager.cachedUpdateInfo = null
                        updateManager.lastCheckTime = 0L

                        run {
                                // A null result means no update, and the else branch shows the
                                // no-updates toast.
                                val updateInfo = updateManager.checkForUpdates()
                                if (updateInfo != null) {
                                    AppLogger.log("Settings: Update available - v${updateInfo.versionName}")

                                    val dialog = UpdateAvailableDialogFragment()
                                    dialog.updateInfo = updateInfo
                                    // The download runs in this settings fragment's scope, not the
                                    // update dialog's, so closing the settings fragment cancels
                                    // it.
                                    dialog.updateCallback = {
                                        lifecycleScope.launch {
                                            try {
                                                // Each progress value is relaunched on
                                                // lifecycleScope, which uses the main dispatcher, so
                                                // showDownloadProgress touches the dialog's views on
                                                // the main thread whatever thread reports progress.
                                                updateManager.downloadAndInstall(updateInfo) { progress ->
                                                    lifecycleScope.launch { dialog.showDownloadProgress(progress) }
                                                }
                                            } catch (e: Exception) {
                                                if (e is kotlinx.coroutines.CancellationException) throw e
                                                AppLogger.log("Settings: Update failed - ${e.message}")
                                                // The update dialog may have been dismissed during
                                                // the download. Its buttons and failure text are
                                                // updated only while it is still added.
                                                if (dialog.isAdded) {
                                                    dialog.setButtonsEnabled(true, false)
                                                    dialog.linkValueTextView.text = dialog.getString(R.string.update_app_dialog_download_failed)
                                                }
                                            }
                                        }
                                    }

                                    // The fragment can be detached while checkForUpdates suspends;
                                    // the dialog is then not shown.
                                    if (isAdded) dialog.show(parentFragmentManager, "UpdateAvailableDialog")
                                } else {
                                    AppLogger.log("Settings: No updates available")
                                    // context is null after detach, and the toast is then skipped
                                    // instead of throwing.
                                    context?.let { Toast.makeText(it, R.string.no_updates_available, Toast.LENGTH_SHORT).show() }
                                }
                        }
                    } catch (e: Exception) {
                        // Any other failure of the check, including one thrown by the reset steps
                        // above, ends in the update_error toast.
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        AppLogger.log("Settings: Error checking updates - ${e.message}")
                        context?.let { Toast.makeText(it, R.string.update_error, Toast.LENGTH_LONG).show() }
                    }
                }
            } else {
                // Each click creates a new dialog instance, paired with the tag it is shown under.
                // The when covers every Item plus null, so a new Item constant fails to compile
                // until it gets a branch here.
                val target = when (selected) {
                    Item.PARENTAL -> PasswordDialog() to "ParentalDialog"
                    Item.DEVICE_INFO -> DeviceInfoDialogFragment() to "DeviceInfoDialog"
                    Item.RESTART -> StartupDialog() to "RestartDialog"
                    Item.NETWORK_STATUS -> NetworkToolsDialog() to "NetworkSettingsListDialog"
                    // No portal list exists to choose from; the item falls through to the
                    // not-implemented toast below.
                    Item.PORTAL_SELECT -> null
                    Item.NEW_UI -> NewUiSwitchDialogFragment() to "NewUiSwitchDialog"
                    Item.SEEK_STEP -> SeekStepDialogFragment() to "SeekStepDialog"
                    Item.VIDEO_SATURATION -> VideoSaturationDialogFragment() to "VideoSaturationDialog"
                    Item.INTERFACE_SCALE -> InterfaceScaleDialogFragment() to "UiScaleDialog"
                    Item.PLAYER_CLOCK -> PlayerClockDialogFragment() to "PlayerClockDialog"
                    Item.PLAY_ONLY_ON_OK -> PlayOnlyOnOkDialogFragment() to "PlayOnlyOnOkDialog"
                    Item.STARTUP_DESTINATION -> StartupDestinationDialogFragment() to "StartupDestinationDialog"
                    Item.AUTOSTART -> AutostartDialogFragment() to "AutostartDialog"
                    Item.EXIT_BUTTON -> ExitButtonDialogFragment() to "ExitButtonDialog"
                    Item.LANGUAGE -> LanguageDialogFragment() to "LanguageDialog"
                    // Handled by the branch above, so this arm is reached never; it is listed to
                    // keep the when exhaustive.
                    Item.UPDATE_SOFTWARE -> null
                    null -> null
                }
                if (target != null) {
                    target.first.show(parentFragmentManager, target.second)
                } else {
                // The title is wrapped for the current app language, so a title with the opposite
                // text direction (for example in the Hebrew UI) displays in the right order inside
                // the message.
                val locale = AppLanguageStore.get(requireContext()).toLocale()
                Toast.makeText(
                    context,
                    getString(R.string.menu_not_implemented, BidiFormatter.getInstance(locale).unicodeWrap(item.title)),
                    Toast.LENGTH_SHORT
                ).show()
                }
            }
        }
        verticalGrid.adapter = adapter

        // Registered with this fragment as lifecycle owner, so each listener is removed when the
        // fragment is destroyed. Registering again under the same key replaces the old listener.
        // Any fragment that sets one of these three results on parentFragmentManager triggers a
        // full re-decoration of all rows.
        parentFragmentManager.setFragmentResultListener("autostart_changed", this) { _, _ ->
            adapter.updateItems(items.map { decorateItem(it) })
        }
        parentFragmentManager.setFragmentResultListener("list_playback_changed", this) { _, _ ->
            adapter.updateItems(items.map { decorateItem(it) })
        }
        parentFragmentManager.setFragmentResultListener("exit_button_changed", this) { _, _ ->
            adapter.updateItems(items.map { decorateItem(it) })
        }

        // Puts D-pad focus in the list as soon as the dialog opens.
        verticalGrid.requestFocus()


        // The grid's D-pad keys are handled by tv.guide.adapters.KeyListener kind 4, which reads
        // verticalGrid and STABLE from this class.
        verticalGrid.setOnKeyListener(tv.guide.adapters.KeyListener(4, this))

        return view
    }

    /**
     * Returns a copy of the row with its subtitle set to the stored value of the setting;
     * AUTOSTART also gets a detail line. Rows without a live value come back unchanged. It calls
     * requireContext, so it throws unless the fragment is attached.
     */
    fun decorateItem(item: SettingsItem): SettingsItem {
        val context = requireContext()
        val menuItem = Item.entries.firstOrNull { it.itemId == item.id }

        return when (menuItem) {
            Item.LANGUAGE -> {
                // The when has no else branch, so a new AppLanguage constant fails to compile
                // until it gets a label here. Example: a stored HE gives the subtitle
                // R.string.language_he.
                val label = when (AppLanguageStore.get(context)) {
                    AppLanguage.RU -> context.getString(R.string.language_ru)
                    AppLanguage.EN -> context.getString(R.string.language_en)
                    AppLanguage.HE -> context.getString(R.string.language_he)
                }
                item.copy(subtitle = label)
            }
            Item.PLAY_ONLY_ON_OK -> {
                item.copy(
                    subtitle = PlayOnlyOnOkDialogFragment.title(context)
                )
            }
            Item.EXIT_BUTTON -> {
                item.copy(
                    subtitle = ExitButtonDialogFragment.title(context)
                )
            }
            // The detail line is built from both the autostart mode and the enabled flag, so it
            // changes when either one changes.
            Item.AUTOSTART -> {
                item.copy(
                    subtitle = AutostartDialogFragment.title(context),
                    detail = AutostartTexts.summary(
                        context,
                        AutostartController.mode(context),
                        AutostartController.isEnabled(context)
                    ),
                )
            }
            else -> item
        }
    }


    /**
     * itemId is the only link between a SettingsItem and its Item: clicks and decoration find the
     * first entry with a matching id, so ids must stay unique. Ids are not contiguous (1–12, then
     * 21–24), and declaration order is not menu order. Some entries share an icon.
     */
    enum class Item(val itemId: Int, val titleRes: Int, val iconRes: Int) {
        PARENTAL(1, R.string.menu_parental, R.drawable.ic_settings_lock),
        DEVICE_INFO(2, R.string.menu_device_info, R.drawable.ic_settings_info),
        UPDATE_SOFTWARE(3, R.string.update_software, R.drawable.ic_settings_update),
        RESTART(4, R.string.menu_restart, R.drawable.ic_settings_restart),
        NETWORK_STATUS(5, R.string.menu_network_status, R.drawable.ic_settings_wifi),
        PORTAL_SELECT(6, R.string.menu_portal_select, R.drawable.ic_settings_restart),
        NEW_UI(7, R.string.menu_new_ui, R.drawable.ic_settings_newui),
        SEEK_STEP(8, R.string.seek_step_subtitle, R.drawable.ic_settings_seek),
        VIDEO_SATURATION(12, R.string.video_saturation_subtitle, R.drawable.ic_settings_video),
        INTERFACE_SCALE(9, R.string.interface_scale_subtitle, R.drawable.ic_settings_video),
        PLAYER_CLOCK(10, R.string.player_clock_subtitle, R.drawable.ic_settings_clock),
        PLAY_ONLY_ON_OK(11, R.string.play_only_on_ok, R.drawable.ic_settings_seek),
        STARTUP_DESTINATION(21, R.string.startup_destination_subtitle, R.drawable.ic_settings_seek),
        AUTOSTART(22, R.string.autostart_title, R.drawable.ic_settings_autostart),
        EXIT_BUTTON(23, R.string.exit_button_title, R.drawable.ic_settings_exit),
        LANGUAGE(24, R.string.language, R.drawable.ic_settings_language),
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val STABLE = 0
    }
}
