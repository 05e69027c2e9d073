/*
 * Wires the rail, the action list and the status line in onViewCreated, handing this fragment to
 * helper objects for list picks, rail selection and focus moves between the two. onResume installs
 * a global key handler on MainActivity. onPause swaps it out only if MainActivity still holds the
 * handler this fragment installed. Dialogs open through showSettingsDialog, which allows one per
 * action, and showStatus can be called when the result of an update check arrives.
 */
package com.ixvoro.iptv.presentation.newui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import dagger.hilt.android.EntryPointAccessors
import event.GlobalKeyEvent
import screens.NewUiScreen
import settings.SettingsDialogsEntryPoint
import settings.SettingsStorage

/**
 * The new UI's settings: the rail and the list of [NewUiSettingsAction]s, each opening its dialog
 * ([SetupListHandler]); a status line reports the update check.
 */
class NewUiSettingsFragment : Fragment(), NewUiScreen {

    /**
     * Set in onViewCreated; reading these before then throws, because they are lateinit.
     */
    lateinit var listView: NewUiSettingsListView
    lateinit var rail: NewUiRailView
    private lateinit var statusView: TextView

    /**
     * Resolved on first use, which needs the fragment attached because it calls requireContext.
     */
    private val entryPoint: SettingsDialogsEntryPoint by lazy {
        EntryPointAccessors.fromApplication(requireContext().applicationContext, SettingsDialogsEntryPoint::class.java)
    }

    /**
     * Asks the entry point on every read; nothing is cached in this fragment.
     */
    val settingsStorage: SettingsStorage get() = entryPoint.settingsStorage()

    val updateManager: UpdateManager get() = entryPoint.updateManager()

    /**
     * Remembers the installed handler so onPause can check by identity whether MainActivity still
     * uses it.
     */
    private var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.newui_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rail = view.findViewById(R.id.newuiRail)
        listView = view.findViewById(R.id.newui_settings_list)
        statusView = view.findViewById(R.id.newui_settings_status)

        // Built once here and shared by every list row through the adapter.
        val onAction = SetupListHandler(this)
        listView.adapter = ActionsAdapter(onAction)
        listView.onExitLeft = SettingsRailItemProvider(this)

        rail.activeType = StartupMenuItemType.SETTINGS
        rail.onItemSelected = SetupRailHandler(this)
        rail.onItemReselected = RailSettingsLogger
        rail.focusRightResolver = SettingsListViewProvider(this)

        // Back from the list returns to the rail; from the rail it goes on to the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Disabling this callback before re-dispatching makes the back press go to the next
            // handler or the activity instead of returning here. Enabling it again afterwards
            // keeps later back presses from the list working.
            if (rail.hasFocus()) {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            } else {
                // Otherwise focus moves to the settings item on the rail instead of leaving the
                // screen.
                rail.requestFocusFor(StartupMenuItemType.SETTINGS)
            }
        }
        // Initial focus goes to the list, not the rail.
        listView.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // While the settings are shown, global keys are taken and dropped.
        val handler: (GlobalKeyEvent) -> Boolean = GlobalKeyClaimHandler
        globalKeyHandler = handler
        (activity as? MainActivity)?.dialogEventHandler = handler
        rail.refreshLayout()
    }

    override fun onPause() {
        val main = activity as? MainActivity
        // Another screen may have installed its own handler after this one; the identity check
        // keeps that handler in place.
        if (main != null && main.dialogEventHandler === globalKeyHandler) main.dialogEventHandler = GlobalKeyReleaseHandler
        globalKeyHandler = null
        super.onPause()
    }

    /** Opens [dialog] for [action], one at a time. */
    fun showSettingsDialog(action: NewUiSettingsAction, dialog: DialogFragment) {
        val manager = parentFragmentManager
        val tag = "NewUiSettings_${action.name}"
        // The tag is made per action, so UPDATE gives "NewUiSettings_UPDATE". A second request
        // while that dialog exists is ignored, and so is a request after the state is saved, when
        // showing a fragment would throw.
        if (!isAdded || manager.isStateSaved || manager.findFragmentByTag(tag) != null) return
        dialog.show(manager, tag)
    }

    /** Shows [textRes] in the status line; [isError] colours it as an error. */
    fun showStatus(textRes: Int, isError: Boolean) {
        // Guards late calls, such as a result that arrives after the fragment has been detached.
        if (!isAdded) return
        statusView.setText(textRes)
        // ARGB colours: red for an error, grey-blue otherwise.
        statusView.setTextColor(if (isError) 0xFFEF5350.toInt() else 0xFFB0BEC5.toInt())
        statusView.visibility = View.VISIBLE
    }

    private class ActionsAdapter(private val onAction: (NewUiSettingsAction) -> Unit) : RecyclerView.Adapter<ActionsAdapter.Holder>() {
        /**
         * The order of the enum constants is the order of the rows on screen.
         */
        private val actions = NewUiSettingsAction.values().toList()

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.newui_settings_item_title)
        }

        override fun getItemCount(): Int = actions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.newui_settings_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val action = actions[position]
            holder.title.setText(titleOf(action))
            holder.itemView.setOnClickListener { onAction(action) }
        }

        /**
         * This `when` is exhaustive, so adding an action constant fails to compile until it gets a
         * title here.
         */
        private fun titleOf(action: NewUiSettingsAction): Int = when (action) {
            NewUiSettingsAction.PARENTAL -> R.string.newui_settings_item_parental
            NewUiSettingsAction.DEVICE_INFO -> R.string.newui_settings_item_device_info
            NewUiSettingsAction.UPDATE -> R.string.newui_settings_item_update
            NewUiSettingsAction.PORTAL_RESTART -> R.string.newui_settings_item_portal_restart
            NewUiSettingsAction.PORTAL_SELECT -> R.string.newui_settings_item_portal_select
            NewUiSettingsAction.NETWORK_STATUS -> R.string.newui_settings_item_network_status
            NewUiSettingsAction.NEW_UI_SWITCH -> R.string.newui_settings_item_new_ui_switch
            NewUiSettingsAction.SEEK_STEP -> R.string.newui_settings_item_seek_step
            NewUiSettingsAction.VIDEO_SATURATION -> R.string.newui_settings_item_video_saturation
            NewUiSettingsAction.TEXT_SIZE -> R.string.newui_settings_item_text_size
            NewUiSettingsAction.UI_SCALE -> R.string.newui_settings_item_ui_scale
            NewUiSettingsAction.EXIT_BUTTON -> R.string.newui_settings_item_exit_button
            NewUiSettingsAction.LANGUAGE -> R.string.newui_settings_item_language
        }
    }
}
