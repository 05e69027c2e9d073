/*
 * Shows one channel's archive as a list of days, a list of programs for the chosen day and the
 * chosen program's description. It reads the channel id, name and URL from the arguments. Taps on
 * both lists go through an ArchiveTapHandler that wraps the same view model whose state drives the
 * screen. onViewCreated starts collecting that state before it sends the screen-enter event. Each
 * state then redraws the lists, the empty markers and the selection, and may open the password
 * dialog. Any navigation target that comes back is passed to the activity if it is an ArchiveHost.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import archive.DateListAdapter
import archive.ProgramListAdapter
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.NavigationTarget
import com.ixvoro.iptv.presentation.mobile.setOnBackPressedHandler
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import com.ixvoro.iptv.presentation.mobile.ArchiveTapHandler
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import logging.AppLogger
import app.tvarchive.ArchiveSelectState
import events.ScreenEnterEvent
import java.time.LocalDate

/**
 * Архив канала мобильного нового UI: список дней, список передач, описание
 * и запрос пароля для защищённых каналов.
 */
@AndroidEntryPoint
class MobileNewUiArchiveFragment : MobileFragmentHiltBase() {

    private val viewModel: TvChannelShowArchiveSelectViewModel by viewModels()
    /**
     * The handler is built lazily on first use, so it takes the fragment's view model, and every
     * tap and password result goes through this single instance.
     */
    private val tapHandler: ArchiveTapHandler by lazy { ArchiveTapHandler(viewModel) }

    private lateinit var dateList: RecyclerView
    private lateinit var datesEmpty: View
    private lateinit var programList: RecyclerView
    private lateinit var programsEmpty: View
    private lateinit var description: TextView
    private lateinit var dateAdapter: DateListAdapter
    private lateinit var programAdapter: ProgramListAdapter
    private var isProgramLoadPending = false
    private var selectedCalendarDay: LocalDate? = null

    // Диалог пароля уже показан для текущего состояния, требующего пароль.
    private var isPasswordDialogShown = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.archive_fragment, container, false)

    /**
     * Detaching the adapters before super lets the RecyclerViews drop them along with the view.
     * This depends on onViewCreated having set the lateinit lists.
     */
    override fun onDestroyView() {
        dateList.adapter = null
        programList.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // If an argument is missing, the channel id is 0 and the name is empty. The URL stays null
        // here and is sent as an empty string in the enter event.
        val channelId = args?.getInt("newui_archive_channel_id") ?: 0
        val channelName = args?.getString("newui_archive_channel_name").orEmpty()
        val url = args?.getString("newui_archive_url")

        view.findViewById<TextView>(R.id.channel_name).text = channelName

        datesEmpty = view.findViewById(R.id.m_newui_archive_dates_empty)
        programsEmpty = view.findViewById(R.id.m_newui_archive_programs_empty)
        description = view.findViewById(R.id.m_newui_archive_description)
        dateList = view.findViewById(R.id.m_newui_archive_dates)
        programList = view.findViewById(R.id.m_newui_archive_programs)

        dateAdapter = DateListAdapter { tapHandler.onDateTap(it) }
        programAdapter = ProgramListAdapter { program ->
            val target = tapHandler.toTarget(program)
            // Program start times are compared in seconds. For example, if the clock reads
            // 5_000_000 ms, that is 5000 s, so a program starting at 5001 with no target shows the
            // toast. A past program with no target only gets logged.
            if (target == null && program.startTime > System.currentTimeMillis() / 1000) {
                Toast.makeText(
                    requireContext(),
                    R.string.program_not_available_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // This runs even when the target is null, so a refused tap is logged in openArchive.
            openArchive(target)
        }
        dateList.adapter = dateAdapter
        programList.adapter = programAdapter

        // These are reset on every view creation, so a recreated view starts with no pending load
        // position and no chosen day.
        tapHandler.programLoadPosition = -1
        isProgramLoadPending = false
        selectedCalendarDay = null

        setupMobileScreen(this)
        setOnBackPressedHandler(this) { false }

        // Collection is bound to the view's lifecycle and starts before the event below, so the
        // states that the event produces reach applyState.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { applyState(it) }
        }
        viewModel.handleEvent(ScreenEnterEvent(channelId, LocalDate.now(), channelName, url.orEmpty()))
    }

    private fun applyState(state: ArchiveSelectState) {
        val dates = state.dateList
        // The empty marker is updated in the submit callback, after the new list has been
        // committed, not before.
        dateAdapter.submitList(dates) { datesEmpty.isVisible = dates.isEmpty() }
        val programs = state.epgForDate
        programAdapter.submitList(programs) { programsEmpty.isVisible = programs.isEmpty() }
        // getOrNull keeps a stale index from failing. For example, index 5 against 3 programs
        // gives an empty description.
        description.text = state.selectedEpgIndex?.let { programs.getOrNull(it) }?.description.orEmpty()
        dateAdapter.selectedDate = state.currentDate
        programAdapter.selectedPosition = state.selectedEpgIndex ?: -1
        // The flag is cleared once the state stops asking for a password. While the request lasts,
        // repeated states do not stack dialogs, and the next request shows a new one.
        if (!state.isAgeDialogVisible) {
            isPasswordDialogShown = false
        } else if (!isPasswordDialogShown) {
            isPasswordDialogShown = true
            // После пересоздания старый диалог остаётся без слушателей — закрываем его и показываем новый.
            (childFragmentManager.findFragmentByTag("PasswordFragmentTag") as? DialogFragment)
                ?.takeIf { it.isAdded }
                ?.let {
                    AppLogger.log("MobileNewUiArchive: диалог пароля восстановлен после пересоздания без слушателя — заменяю новым")
                    it.dismiss()
                }
            val dialog = NewUiAdultPasswordDialogFragment()
            // Only acceptance is handled here. It asks the handler for the target and opens it.
            dialog.onPasswordValidated = { accepted ->
                if (accepted) {
                    openArchive(tapHandler.onPasswordChecked(true))
                }
            }
            // A dismissal caused by a configuration change is not reported as a refusal. The
            // recreated fragment replaces that dialog.
            dialog.onDismissed = {
                if (dialog.isAdded) {
                    val activity = dialog.activity
                    if (activity == null || !activity.isChangingConfigurations) {
                        tapHandler.onPasswordChecked(false)
                    }
                }
            }
            // The tag must match the lookup above so the replacement logic can find this dialog
            // after recreation.
            dialog.show(childFragmentManager, "PasswordFragmentTag")
        }
    }

    /**
     * Уведомляет хост выбором: null → анонс (нет записи / нужен пароль), иначе цель
     * передаётся хосту.
     */
    private fun openArchive(target: NavigationTarget?) {
        // A null target ends here after logging. A non-null target is also dropped if the activity
        // is not an ArchiveHost.
        if (target == null) {
            AppLogger.log("MobileNewUiArchive: касание передачи без перехода — анонс, нет записи или нужен пароль")
            return
        }
        (activity as? ArchiveHost)?.openArchive(target)
    }

}
