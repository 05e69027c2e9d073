/*
 * Shows a channel's archive as a list of days and a list of programmes, and opens a chosen
 * recording through the host activity. onViewCreated reads the channel arguments, builds the title
 * and adapters, and starts collecting the view model's state into ArchiveStateCollector. It then
 * sends a ScreenEnterEvent for today. Day taps go straight to ArchiveTapHandler. Programme taps
 * ask that handler for a target. The collector redraws both lists, the empty text and the
 * description, and shows the password dialog once per request; the fragment's
 * isPasswordDialogShown flag tracks whether one is already up.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.tvarchive.ArchiveSelectState
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import kotlinx.coroutines.flow.FlowCollector
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import com.ixvoro.iptv.presentation.mobile.ArchiveTapHandler
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import events.ScreenEnterEvent
import kotlinx.coroutines.launch
import logging.AppLogger
import archive.DateListAdapter
import archive.ProgramListAdapter
import java.time.LocalDate
import java.util.Locale

/**
 * Экран выбора даты и передачи архива.
 */
@AndroidEntryPoint
class MobileTvChannelShowArchiveSelectFragment : MobileFragmentHiltBase() {

    /**
     * Obtained through viewModels(), so it outlives configuration changes, while the view fields
     * below are assigned again in every onViewCreated.
     */
    val viewModel: TvChannelShowArchiveSelectViewModel by viewModels()

    lateinit var titleView: TextView
    lateinit var dateList: RecyclerView
    lateinit var showList: RecyclerView
    lateinit var emptyView: TextView
    lateinit var descriptionView: TextView

    lateinit var dateAdapter: DateListAdapter
    lateinit var showAdapter: ProgramListAdapter

    // Локальное состояние экрана, сбрасывается при каждом создании view.
    var isShowListReady: Boolean = false
    var selectedDate: LocalDate? = null
    /**
     * Keeps repeated emissions that still ask for the password from stacking dialogs.
     */
    var isPasswordDialogShown = false

    /**
     * Created lazily from the view model and kept for the fragment's life rather than the view's,
     * which is why onViewCreated resets its selectedPosition.
     */
    val taps by lazy {
        ArchiveTapHandler(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.mobile_fragment_tv_archive_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // Upper-cased "all" label used as the genre when the arguments carry none.
        val allLabel = getString(R.string.text_all).uppercase(Locale.ROOT)
        val archiveUrl = args?.getString("EXTRA_ARCHIVE_URL").orEmpty()
        // A missing bundle or key both give channel id 0, since Bundle.getInt defaults to 0.
        val channelId = args?.getInt("EXTRA_CHANNEL_ID") ?: 0
        val channelNumber = args?.getInt("EXTRA_CHANNEL_NUMBER", 0) ?: 0
        val channelTitle = args?.getString("EXTRA_CHANNEL_TITLE").orEmpty()
        val epgChannelGenre = args?.getString("EXTRA_EPG_CHANNEL_GENRE") ?: allLabel

        titleView = view.findViewById(R.id.m_legacy_archive_title)
        emptyView = view.findViewById(R.id.m_legacy_archive_empty)
        descriptionView = view.findViewById(R.id.m_legacy_archive_description)

        // Routed through the dispatcher so any registered back callbacks run just as for the
        // system back key.
        view.findViewById<View>(R.id.mobile_archive_list_back_button).setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Subscription label, genre and channel title fill the title format; upper-casing with
        // Locale.ROOT keeps the result independent of the device language.
        titleView.text = getString(
            R.string.mobile_archive_select_title_subscription_channel,
            getString(R.string.common_label_subscription),
            epgChannelGenre.uppercase(Locale.ROOT),
            channelTitle.uppercase(Locale.ROOT)
        )
        dateList = view.findViewById(R.id.m_legacy_archive_dates)
        showList = view.findViewById(R.id.m_legacy_archive_shows)

        // Day taps are handled wholly by the tap handler, while programme taps pass through
        // onShowTap so the fragment can open a target or show a toast.
        dateAdapter = DateListAdapter(onDateClicked = taps::onDateTap)
        showAdapter = ProgramListAdapter(onShowClicked = ::onShowTap)

        dateList.adapter = dateAdapter
        showList.adapter = showAdapter

        // Свежий вызов фрагмента — даты ещё не выбраны.
        taps.selectedPosition = -1
        isShowListReady = false
        selectedDate = null

        setupMobileScreen(this)

        // Tied to the view lifecycle, so collection stops when the view is destroyed and a new
        // view starts its own collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(ArchiveStateCollector(this@MobileTvChannelShowArchiveSelectFragment))
        }

        viewModel.handleEvent(
            ScreenEnterEvent(
                channelId = channelId,
                date = LocalDate.now(),
                channelName = channelTitle,
                channelUrl = archiveUrl
            )
        )
    }

    private fun onShowTap(program: TvShowDTO) {
        val target = taps.targetFor(program)
        // No target means the handler found nothing to play, so the tap is only logged here.
        if (target == null) {
            AppLogger.log(
                "MobileArchive: касание передачи «${program.title}» без перехода — анонс, нет записи или нужен пароль"
            )
            // Seconds since the epoch, matching startTime. For example, a programme starting 600
            // seconds from now gets the toast, while a past one without a target is only logged.
            val now = System.currentTimeMillis() / 1000
            if (program.startTime > now) {
                Toast.makeText(requireContext(), R.string.mobile_player_archive_empty, Toast.LENGTH_SHORT).show()
            }
        } else {
            (activity as? ArchiveHost)?.openArchive(target)
        }
    }
}

/**
 * Draws the archive state on the legacy touch screen: days, the chosen day's programmes, the
 * selected programme's description, and the password dialog when the state asks for it.
 */
internal class ArchiveStateCollector(
    private val fragment: MobileTvChannelShowArchiveSelectFragment,
) : FlowCollector<ArchiveSelectState> {

    /**
     * Every emission redraws the screen from the whole state and writes the fragment's fields
     * through with.
     */
    override suspend fun emit(value: ArchiveSelectState) = with(fragment) {
        dateAdapter.submitList(value.dateList)
        dateAdapter.selectedDate = value.currentDate
        selectedDate = value.currentDate
        // isShowListReady becomes true only after the adapter has committed the new list, in the
        // submitList callback.
        showAdapter.submitList(value.epgForDate) { isShowListReady = true }
        // A null index becomes -1, which clears the highlighted programme.
        showAdapter.selectedPosition = value.selectedEpgIndex ?: -1
        // Empty only once the archive has been loaded, not while it is still on its way.
        emptyView.isVisible = value.isViewModelAlive && value.epgForDate.isEmpty()
        // getOrNull leaves the text empty when nothing is selected or the index is past the end of
        // the day's list.
        descriptionView.text = value.selectedEpgIndex
            ?.let { value.epgForDate.getOrNull(it) }?.description.orEmpty()

        // Turns a lasting request into a single show: the flag stays true while the state asks,
        // and is cleared once it stops asking, so a later request opens a fresh dialog.
        if (!value.isAgeDialogVisible) {
            isPasswordDialogShown = false
        } else if (!isPasswordDialogShown) {
            isPasswordDialogShown = true
            val dialog = PasswordDialogFragment()
            dialog.onPasswordValidatedListener = { accepted ->
                // A wrong PIN keeps the dialog open for another try.
                if (accepted) taps.onPasswordChecked(true)?.let { (activity as? ArchiveHost)?.openArchive(it) }
            }
            // Closed without the right PIN: the programme stays unplayed.
            dialog.onCancel = { taps.onPasswordChecked(false) }
            // Added to the child fragment manager, so the dialog belongs to this fragment.
            dialog.show(childFragmentManager, "PasswordFragmentTag")
        }
    }
}
