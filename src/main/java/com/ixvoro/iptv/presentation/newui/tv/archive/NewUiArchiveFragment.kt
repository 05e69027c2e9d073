/*
 * Shows the archive picker for one channel: a side rail, a column of dates and a column of
 * programs, titled with the channel name from the arguments. onViewCreated binds the views, sets
 * up both adapters and the focus exits between columns, then collects the view model's uiState.
 * Each state is pushed into both columns and into the password-dialog check, and only after that
 * does it ask the view model to load from today's date. Picking a program, or passing the
 * password, asks the view model for a playback target and hands it to the hosting activity.
 * onResume installs a global key handler on MainActivity, and onDestroyView replaces it only if it
 * is still the one installed.
 */
package com.ixvoro.iptv.presentation.newui.tv.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import archiveui.ColumnCommitCallback
import archiveui.DateAdapter
import archiveui.FocusChangeListener
import archiveui.SelectedListener
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import kotlinx.coroutines.launch
import logging.AppLogger
import models.ArchiveRequest
import models.GlobalKeyEvent
import models.GlobalKeyEventBack
import models.GlobalKeyEventPress
import models.GlobalKeyEventRelease
import screens.NewUiScreen
import uistate.ArchiveUiState

/**
 * newui-экран выбора архива телепередач: рельс слева, колонка дат и колонка
 * передач канала. Состояние экрана и переход к воспроизведению берутся из
 * [TvChannelShowArchiveSelectViewModel]; фрагмент только показывает списки
 * и передаёт команды.
 */
@AndroidEntryPoint
class NewUiArchiveFragment : Fragment(), NewUiScreen {

    /**
     * All views are bound in onViewCreated, and these fields are lateinit, so reading them before
     * that throws.
     */
    lateinit var rail: NewUiRailView
    lateinit var channelTitle: TextView
    lateinit var dateGrid: NewUiArchiveColumnGridView
    lateinit var dateEmptyView: TextView
    lateinit var programGrid: NewUiArchiveColumnGridView
    lateinit var programEmptyView: TextView
    lateinit var description: TextView

    /**
     * The activity is passed lazily because requireActivity throws while the fragment is not
     * attached, so it is only resolved when the factory is first used.
     */
    val viewModel: TvChannelShowArchiveSelectViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    lateinit var dateAdapter: DateAdapter

    lateinit var programAdapter: ProgramAdapter

    /**
     * Kept so onDestroyView can check by identity whether MainActivity still holds this handler.
     */
    var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    /**
     * One shared instance, so the listener added to the view tree in onViewCreated is the same
     * object removed in onDestroyView.
     */
    val focusChangeListener = FocusChangeListener(this)

    /** Последний сфокусированный индекс даты (-1 — ещё ни разу не фокусировались). */
    var lastDateIndex = -1

    /**
     * Uses the same -1 "never focused" convention as lastDateIndex, for the program column.
     */
    var lastProgramIndex = -1

    /**
     * Stops a repeated state with passwordRequired set from opening a second dialog. It is cleared
     * when a state no longer requires the password or when the dialog is dismissed.
     */
    var passwordDialogShowing = false

    var focusPending = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.newui_archive_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rail = view.findViewById(R.id.newuiRail)
        channelTitle = view.findViewById(R.id.newui_archive_channel)
        dateGrid = view.findViewById(R.id.newui_archive_dates)
        dateEmptyView = view.findViewById(R.id.newui_archive_dates_empty)
        programGrid = view.findViewById(R.id.newui_archive_programs)
        programEmptyView = view.findViewById(R.id.newui_archive_programs_empty)
        description = view.findViewById(R.id.newui_archive_description)

        // A missing name argument becomes an empty title rather than null.
        val channelName = requireArguments().getString(ARG_CHANNEL_NAME).orEmpty()
        channelTitle.text = channelName

        // Сбрасываем состояние фокуса при каждом создании view.
        focusPending = true
        lastDateIndex = -1
        lastProgramIndex = -1

        // The click lambda reads programAdapter, which is assigned on the next line; this works
        // because the lambda only runs on a later click. Focus moves to programs only when that
        // list has items.
        dateAdapter = DateAdapter {
            if (programAdapter.itemCount != 0) programGrid.requestFocus()
        }
        // A program click always starts from the locked path (cacheUnlocked = false); the unlocked
        // path is used only after password validation.
        programAdapter = ProgramAdapter { navigateToArchive(cacheUnlocked = false) }
        dateGrid.adapter = dateAdapter
        programGrid.adapter = programAdapter

        // Moving left from dates goes to the rail's TV entry. Moving right goes to programs only
        // when that list is non-empty, otherwise the resolver returns null; moving left from
        // programs follows the same rule.
        dateGrid.setOnExitLeft { rail.viewFor(StartupMenuItemType.TV) }
        dateGrid.setOnExitRight {
            if (programAdapter.itemCount > 0) programGrid else null
        }
        programGrid.setOnExitLeft {
            if (dateAdapter.itemCount > 0) dateGrid else null
        }
        // Index 0 marks the date column and 1 the program column; the same indices are passed to
        // ColumnCommitCallback.
        dateGrid.setOnChildViewHolderSelectedListener(SelectedListener(this, grid = 0))
        programGrid.setOnChildViewHolderSelectedListener(SelectedListener(this, grid = 1))

        rail.setActiveType(StartupMenuItemType.TV)
        rail.setOnItemSelected(::onRailItemSelected)
        // Reselecting TV pops this screen off the back stack, while the TV branch in
        // onRailItemSelected opens a new NewUiTvFragment instead.
        rail.setOnItemReselected {
            AppLogger.log("NewUiArchive: OK \u043f\u043e \u043f\u0443\u043d\u043a\u0442\u0443 \u00ab\u0422\u0412\u00bb \u2014 \u0432\u043e\u0437\u0432\u0440\u0430\u0442 \u043d\u0430 \u044d\u043a\u0440\u0430\u043d \u0422\u0412")
            parentFragmentManager.popBackStack()
        }
        // Moving right from the rail enters the date column only if it has items.
        rail.setFocusRightResolver { if (dateAdapter.itemCount > 0) dateGrid else null }

        // The callback is registered against viewLifecycleOwner, so it goes away with the view;
        // while it is active, back pops this fragment.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Every emission resubmits dates, then programs, then re-checks the dialog. Collection
        // stops when the view lifecycle scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                applyDates(state)
                applyPrograms(state)
                applyPasswordDialog(state)
            }
        }

        // The date column starts active, at full opacity, with the program column dimmed to 0.4.
        setDateColumnActive(true)
        view.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
        val input = requireArguments()
        // Bundle.getInt gives 0 when the id argument is missing, and channelUrl may be null.
        viewModel.load(
            ArchiveRequest(
                channelId = input.getInt(ARG_CHANNEL_ID),
                date = LocalDate.now(),
                channelName = input.getString(ARG_CHANNEL_NAME).orEmpty(),
                channelUrl = input.getString(ARG_CHANNEL_URL),
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Every branch returns true, so each kind of global key event is reported as handled.
        val handler: (GlobalKeyEvent) -> Boolean = {
            when (it) {
                GlobalKeyEventBack -> true
                is GlobalKeyEventPress -> true
                GlobalKeyEventRelease -> true
                else -> true
            }
        }
        globalKeyHandler = handler
        (activity as? MainActivity)?.installKeyHandler(handler)
        rail.refresh()
    }

    override fun onDestroyView() {
        val activity = (activity as? MainActivity)
        // The identity check leaves a handler installed later by another screen in place; only
        // this fragment's own handler is swapped for one that returns true.
        if (activity != null && activity.keyHandler === globalKeyHandler) {
            activity.installKeyHandler { true }
        }
        globalKeyHandler = null
        // Removing a listener from a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, hence the isAlive check.
        view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(focusChangeListener)
        super.onDestroyView()
    }

    private fun applyDates(state: ArchiveUiState) {
        val dates = state.dates
        // The submit is posted to the grid's queue, so it runs after the current pass; dates and
        // state are captured first, so later emissions cannot change what this post submits.
        dateGrid.post {
            dateAdapter.submitList(dates, ColumnCommitCallback(dates, this, state, 0))
        }
    }

    private fun applyPrograms(state: ArchiveUiState) {
        val programs = state.programs
        programGrid.post {
            programAdapter.submitList(programs, ColumnCommitCallback(programs, this, state, 1))
        }
    }

    private fun applyPasswordDialog(state: ArchiveUiState) {
        // For example, two states in a row with passwordRequired = true show one dialog, and a
        // state with false in between lets the next true show it again.
        if (!state.passwordRequired) {
            passwordDialogShowing = false
        } else if (!passwordDialogShowing) {
            passwordDialogShowing = true
            (parentFragmentManager.findFragmentByTag("PasswordFragmentTag") as? DialogFragment)
                ?.takeIf { it.isAdded }
                ?.dismiss()
            // Records success so that the dismissal following a valid password is not reported as
            // a cancel.
            var validated = false
            val onValidated: (Boolean) -> Unit = { ok ->
                if (ok) {
                    validated = true
                    navigateToArchive(cacheUnlocked = true)
                }
            }
            val onDismissed: () -> Unit = {
                passwordDialogShowing = false
                if (!validated && isAdded) {
                    // A cancel is reported only when the password was not validated, the fragment
                    // is still added, and the activity is either gone or not changing
                    // configuration, so a rotation dismissal does not count.
                    val host = activity
                    if (host == null || !host.isChangingConfigurations) {
                        viewModel.onPasswordDialogCancelled()
                    }
                }
            }
            val dialog = NewUiAdultPasswordDialogFragment()
            dialog.onPasswordValidated = onValidated
            dialog.onDismissed = onDismissed
            dialog.show(parentFragmentManager, "PasswordFragmentTag")
        }
    }

    /**
     * A null target is only logged. Otherwise the target goes to ArchiveHost.openPlayback, and
     * nothing happens if the activity is not an ArchiveHost.
     */
    private fun navigateToArchive(cacheUnlocked: Boolean) {
        val target = viewModel.resolvePlayback(cacheUnlocked)
        if (target == null) {
            AppLogger.log("NewUiArchive: OK \u043f\u043e \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0435 \u0431\u0435\u0437 \u0437\u0430\u043f\u0438\u0441\u0438 \u2014 \u043f\u0435\u0440\u0435\u0445\u043e\u0434 \u043d\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u044f\u0435\u0442\u0441\u044f")
        } else {
            (activity as? ArchiveHost)?.openPlayback(target)
        }
    }

    /**
     * The TV, Alterex, Alterex start, settings and account types open their screens on
     * MainActivity with addToBackStack = true. ARCHIVE delegates to ArchiveHost.openArchive,
     * SEARCH opens NewUiSearchFragment, and any other type is only logged.
     */
    private fun onRailItemSelected(item: NewUiRailItem) {
        when (item.type) {
            StartupMenuItemType.TV -> (activity as? MainActivity)?.openScreen(
                NewUiTvFragment.newInstance(), addToBackStack = true
            )
            StartupMenuItemType.ALTEREX -> (activity as? MainActivity)?.openScreen(
                com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment.create(NewUiAlterexSource.VOD),
                addToBackStack = true
            )
            StartupMenuItemType.ALTEREX_START -> (activity as? MainActivity)?.openScreen(
                com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment.create(NewUiAlterexSource.START),
                addToBackStack = true
            )
            StartupMenuItemType.SETTINGS -> (activity as? MainActivity)?.openScreen(
                NewUiSettingsFragment(),
                addToBackStack = true
            )
            StartupMenuItemType.PERSONAL_ACCOUNT -> (activity as? MainActivity)?.openScreen(
                NewUiAccountFragment(),
                addToBackStack = true
            )
            StartupMenuItemType.ARCHIVE -> (activity as? ArchiveHost)?.openArchive()
            StartupMenuItemType.SEARCH -> (activity as? MainActivity)?.openScreen(NewUiSearchFragment(), true)
            else -> AppLogger.log("NewUiArchive: \u043f\u0443\u043d\u043a\u0442 \u0440\u0435\u043b\u044c\u0441\u0430 ${item.type} \u043f\u043e\u043a\u0430 \u043d\u0435 \u0438\u043c\u0435\u0435\u0442 \u044d\u043a\u0440\u0430\u043d\u0430")
        }
    }

    /** Активная колонка непрозрачна, другая приглушена. */
    fun setDateColumnActive(active: Boolean) {
        // For example, active = false gives dates 0.4 and programs 1.0.
        dateGrid.alpha = if (active) 1.0F else 0.4F
        programGrid.alpha = if (!active) 1.0F else 0.4F
    }

    companion object {
        /**
         * Argument keys read in onViewCreated: the id as an Int, and the name and URL as Strings.
         */
        const val ARG_CHANNEL_ID = "newui_archive_channel_id"
        const val ARG_CHANNEL_NAME = "newui_archive_channel_name"
        const val ARG_CHANNEL_URL = "newui_archive_url"
    }
}
