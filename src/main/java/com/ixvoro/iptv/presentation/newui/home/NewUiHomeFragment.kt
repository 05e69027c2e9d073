package com.ixvoro.iptv.presentation.newui.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.util.diagnostics.FocusDiagnostics
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.custom_view.attachOverlay
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.common.showFavoriteDialog
import com.ixvoro.iptv.presentation.newui.common.toShowDto
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.details.NewUiAlterexDetailsFragment
import dagger.hilt.android.AndroidEntryPoint
import input.GlobalKeyEvent
import kotlinx.coroutines.launch
import logging.logInfo
import navigation.NewUiScreen

@AndroidEntryPoint
class NewUiHomeFragment : Fragment(), NewUiScreen {

    private lateinit var rowsGridView: NewUiHomeRowsGridView
    private lateinit var adapter: NewUiHomeFragmentAdapter

    private lateinit var rail: NewUiRailView
    private lateinit var progressBar: ProgressBar

    private val viewModel: NewUiHomeViewModel by viewModels()

    /** Последние секции, поданные на сетку. */
    private var sections: List<NewUiHomeSection> = emptyList()

    /** Обработчик глобальных клавиш, отданный MainActivity в onResume. */
    private var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newui_home, container, false)

    override fun onPause() {
        val main = activity as? MainActivity
        // Снимаем свой обработчик, только если активити всё ещё держит именно его.
        if (main != null && main.globalKeyHandler == globalKeyHandler) {
            main.globalKeyHandler = { true }
        }
        globalKeyHandler = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Пока «Главная» на экране, все глобальные клавиши считаются обработанными.
        val handler: (GlobalKeyEvent) -> Boolean = { true }
        // A fresh lambda is made on every resume and kept so onPause can recognise it by identity.
        globalKeyHandler = handler
        (activity as? MainActivity)?.globalKeyHandler = handler
        rail.refresh()

        // Раскладка секций могла смениться, пока экран был скрыт.
        synchronized(viewModel) {
            // Merging by id keeps the already-loaded content of known sections. For example,
            // current [TV, ALTEREX] and fresh [TV, START, ALTEREX] merge to the two old
            // objects plus the new START, so added is [START] and removed is empty.
            val freshSections = viewModel.buildSections()
            val freshIds = freshSections.map { it.id }
            val currentById = viewModel.currentSections.associateBy { it.id }
            // Уже известные секции сохраняют своё содержимое.
            val merged = freshSections.map { currentById[it.id] ?: it }
            // Ids are compared as ordered lists, so a pure reorder also rebuilds the rows.
            if (merged.map { it.id } != viewModel.currentSections.map { it.id }) {
                // Dropped ids leave the loading and loaded bookkeeping, so those sets hold only
                // ids still in currentSections.
                val removed = currentById.keys - freshIds.toSet()
                for (id in removed) {
                    viewModel.loadingSections.remove(id)
                    viewModel.loadedSections.remove(id)
                }
                val added = freshIds.filter { !currentById.containsKey(it) }
                logInfo("NewUiHome: состав секций изменился — добавлено $added, убрано $removed")
                viewModel.currentSections = merged
                viewModel.sectionsFlow.value = NewUiHomeViewModel.buildRows(merged)
                // Only TV and ALTEREX are requested, the same pair onViewCreated loads.
                viewModel.loadSection(NewUiHomeSectionId.TV)
                viewModel.loadSection(NewUiHomeSectionId.ALTEREX)
            }
        }

        viewModel.retry(NewUiHomeViewModel.RetryTrigger.RESUME)
        viewModel.refresh()

        val root = view
        FocusDiagnostics.onScreenResumed(
            "new",
            root != null && root.hasFocus(),
            root != null && root.isInTouchMode,
            null,
            null,
        )
        // Focus is forced only when nothing inside this screen holds it, and only in touch mode on
        // a TV or on a device without a finger touchscreen.
        if (root != null && !root.hasFocus()) {
            val config = root.resources.configuration
            val inTouchMode = root.isInTouchMode
            val hasFingerTouch = config.touchscreen == Configuration.TOUCHSCREEN_FINGER
            // The mask keeps just the device-type bits of uiMode, dropping the other flags packed
            // into it.
            val isTv = (config.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
            if (inTouchMode && (isTv || !hasFingerTouch)) {
                restoreFocus()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.rowsGridView = view.findViewById(R.id.newui_home_rows)
        this.rail = view.findViewById(R.id.newuiRail)
        this.progressBar = view.findViewById(R.id.newui_home_progress)
        // The layout root must be a FrameLayout, or this cast throws.
        attachOverlay(view as FrameLayout, viewLifecycleOwner)
        adapter = NewUiHomeFragmentAdapter(
            ::onCardClick,
            ::onMoreClick,
            { rail.itemView(StartupMenuItemType.HOME) },
            viewModel::onSectionShown,
            ::onCardLongClick,
        )
        rowsGridView.adapter = adapter
        rowsGridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                // Grid position is taken as an index into sections. getOrNull skips positions
                // beyond the last received list.
                sections.getOrNull(position)?.let { viewModel.onSectionShown(it.id) }
            }
        })

        val rail = this.rail
        rail.setActiveType(StartupMenuItemType.HOME)
        rail.setOnItemSelected(::onRailItemSelected)
        // OK по уже активному пункту уводит в контент, если он есть.
        rail.setOnItemReselected { item ->
            val target = rail.focusRightResolver?.invoke(item)
            if (target == null || !target.requestFocus()) {
                logInfo("NewUiHome: OK по пункту «Главная» — контент ещё не загружен, остаёмся в рельсе")
            }
        }

        // Вправо с рельса — в ряды, но только когда хотя бы в одной секции есть карточки.
        rail.focusRightResolver = { if (sections.any { it.cards.isNotEmpty() }) rowsGridView else null }

        // Назад из рядов возвращает фокус в рельс; из рельса — дальше, в активити.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // The callback disables itself so the re-dispatched back press reaches the next
            // handler instead of looping here. It re-enables so the next back from the rows is
            // caught again.
            if (rail.hasFocus()) {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            } else {
                rail.focusItem(StartupMenuItemType.HOME)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.sections.collect { sections ->
                this@NewUiHomeFragment.sections = sections
                adapter.apply(sections)
                // Each emission may turn an empty grid into a focusable one, so focus is re-placed
                // every time.
                restoreFocus()
            }
        }

        logInfo("NewUiHome: loadIfNeeded() — секций ${viewModel.currentSections.size}")
        viewModel.loadSection(NewUiHomeSectionId.TV)
        viewModel.loadSection(NewUiHomeSectionId.ALTEREX)
        // Called once before any data so focus can be parked in the rail early.
        restoreFocus()
    }

    // region Навигация

    fun restoreFocus() {
        val root = view
        val railType = StartupMenuItemType.HOME
        // requestFocusFromTouch leaves touch mode. A detached view cannot take focus, so that step
        // is skipped.
        if (root != null && root.isAttachedToWindow) {
            val config = root.resources.configuration
            val inTouchMode = root.isInTouchMode
            val hasFingerTouch = config.touchscreen == Configuration.TOUCHSCREEN_FINGER
            val isTv = (config.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
            // В touch mode обычный requestFocus() не срабатывает — выходим из него явно.
            if (inTouchMode && (isTv || !hasFingerTouch)) {
                // Falls back to the root when the rail has no view for HOME.
                val focused = rail.itemView(railType) ?: root
                val took = focused.requestFocusFromTouch()
                logInfo("NewUiHome: приставка в touch mode — вышли из него на пункте «Главная» (фокус=$took)")
            }
        }

        // Order of preference: kept rail focus, a pending rail target, the rows, then the HOME
        // rail item. The first one that accepts ends the search.
        if (rail.retainFocus()) return
        if (rail.restorePendingFocus()) return
        if (rowsGridView.requestFocus()) return
        if (rail.focusItem(railType)) {
            logInfo("NewUiHome: рядов ещё нет — фокус припаркован в рельсе до прихода данных")
            return
        }
        logInfo("NewUiHome: фокус ставить некуда — ни рельс, ни ряды его не приняли")
    }

    private fun onRailItemSelected(item: NewUiRailItem) {
        val type = item.type
        when (type) {
            StartupMenuItemType.TV ->
                (activity as? MainActivity)?.showScreen(NewUiTvFragment.newInstance(), true)
            StartupMenuItemType.ALTEREX ->
                (activity as? MainActivity)?.showScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
            StartupMenuItemType.START ->
                (activity as? MainActivity)?.showScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
            StartupMenuItemType.SETTINGS ->
                (activity as? MainActivity)?.showScreen(NewUiSettingsFragment(), true)
            StartupMenuItemType.ACCOUNT ->
                (activity as? MainActivity)?.showScreen(NewUiAccountFragment(), true)
            StartupMenuItemType.ARCHIVE ->
                (activity as? ArchiveHost)?.openArchive()
            StartupMenuItemType.SEARCH ->
                (activity as? MainActivity)?.showScreen(NewUiSearchFragment(), true)
            StartupMenuItemType.FAVORITES ->
                (activity as? MainActivity)?.showScreen(NewUiTvFragment.newInstance(favoritesOnly = true), true)
            else ->
                logInfo("NewUiHome: пункт рельса $type пока не имеет экрана")
        }
    }

    // endregion

    // region Действия

    private fun onCardClick(section: NewUiHomeSection, card: NewUiHomeCard) {
        when (section.id) {
            NewUiHomeSectionId.TV -> {
                // Card ids look like "tv_42" and give channel 42. A non-numeric tail gives null,
                // and the TV screen opens with channelId null.
                val channelId = card.id.removePrefix("tv_").toIntOrNull()
                (activity as? MainActivity)?.showScreen(
                    NewUiTvFragment.newInstance(channelId = channelId, channelOrder = viewModel.tvChannelOrder),
                    true,
                )
            }
            NewUiHomeSectionId.ALTEREX -> {
                // card.index points into vodShows. An out-of-range index opens the whole section
                // instead of details.
                val show = viewModel.vodShows.getOrNull(card.index)
                if (show != null) {
                    (activity as? MainActivity)?.showScreen(
                        NewUiAlterexDetailsFragment.newInstance(show, NewUiAlterexSource.VOD),
                        true,
                    )
                } else {
                    openSection(section)
                }
            }
            NewUiHomeSectionId.START -> {
                // Same rule as ALTEREX, but indexing startShows.
                val show = viewModel.startShows.getOrNull(card.index)
                if (show != null) {
                    (activity as? MainActivity)?.showScreen(
                        NewUiAlterexDetailsFragment.newInstance(show, NewUiAlterexSource.START),
                        true,
                    )
                } else {
                    openSection(section)
                }
            }
            NewUiHomeSectionId.ARCHIVE -> (activity as? ArchiveHost)?.openArchive()
            else -> Unit
        }
    }

    private fun onMoreClick(section: NewUiHomeSection) {
        openSection(section)
    }

    private fun onCardLongClick(section: NewUiHomeSection, card: NewUiHomeCard) {
        when (section.id) {
            NewUiHomeSectionId.TV -> {
                // Without a numeric channel id the long press does nothing.
                val channelId = card.id.removePrefix("tv_").toIntOrNull() ?: return
                showFavoriteDialog(
                    this,
                    card.title,
                    { viewModel.tvRepository.isFavorite(channelId) },
                    { favorite -> viewModel.setChannelFavorite(channelId, favorite) },
                    false,
                    null,
                )
            }
            NewUiHomeSectionId.ALTEREX -> {
                // An index outside vodShows means no dialog is shown.
                val show = viewModel.vodShows.getOrNull(card.index) ?: return
                showFavoriteDialog(
                    this,
                    show.name,
                    { viewModel.alterexRepository.isFavorite(show.id) },
                    { favorite -> viewModel.alterexRepository.setFavorite(toShowDto(show), favorite) },
                    false,
                    null,
                )
            }
            else -> Unit
        }
    }

    /**
     * Also reached from "more" and from card clicks whose show index is missing. Sections not
     * listed are ignored.
     */
    fun openSection(section: NewUiHomeSection) {
        when (section.id) {
            NewUiHomeSectionId.TV ->
                (activity as? MainActivity)?.showScreen(NewUiTvFragment.newInstance(), true)
            NewUiHomeSectionId.ALTEREX ->
                (activity as? MainActivity)?.showScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
            NewUiHomeSectionId.START ->
                (activity as? MainActivity)?.showScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
            NewUiHomeSectionId.ARCHIVE ->
                (activity as? ArchiveHost)?.openArchive()
            else -> Unit
        }
    }

    // endregion
}
