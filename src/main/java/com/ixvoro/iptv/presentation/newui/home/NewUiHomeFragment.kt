/*
 * Runs the home screen: a side rail of menu items next to a vertical grid of content rows, fed by
 * the view model's sections flow. Sections load on demand. TV and ALTEREX are requested when the
 * view is created, the rest when their row is selected or the adapter asks, and failed ones are
 * retried on resume. restoreFocus moves D-pad focus between the rail and the rows after view
 * creation, after each emission and on some resumes. Clicks on rail items, cards and "more" open
 * screens through MainActivity, and long presses open favourite dialogs.
 */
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
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsFragment
import dagger.hilt.android.AndroidEntryPoint
import event.GlobalKeyEvent
import kotlinx.coroutines.launch
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailEntryHandoff
import logging.AppLogger.logInfo
import screens.NewUiScreen

@AndroidEntryPoint
class NewUiHomeFragment : Fragment(), NewUiScreen {

    /**
     * Both lateinit views are bound in onViewCreated. onResume also uses rail, which relies on the
     * fragment lifecycle creating the view before resume.
     */
    private lateinit var rowsGridView: NewUiHomeRowsGridView
    /**
     * Built with five callbacks: card click, "more" click, a provider for the rail's HOME item
     * view, the section loader and card long click.
     */
    private lateinit var adapter: NewUiHomeFragmentAdapter

    private lateinit var rail: NewUiRailView
    private lateinit var progressBar: ProgressBar

    // The view model comes from the app's Hilt factory (the activity's), kept in this screen's store.
    private val viewModel: NewUiHomeViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    /** Последние секции, поданные на сетку. */
    private var sections: List<NewUiHomeSection> = emptyList()

    /** Обработчик глобальных клавиш, отданный MainActivity в onResume. */
    private var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    /**
     * The layout root must be a FrameLayout, because onViewCreated casts it for attachOverlay.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newui_home, container, false)

    /**
     * Replaces the handler with a fresh always-true lambda rather than null. It clears
     * globalKeyHandler so the next onResume installs a new instance.
     */
    override fun onPause() {
        val main = activity as? MainActivity
        // Снимаем свой обработчик, только если активити всё ещё держит именно его.
        if (main != null && main.dialogEventHandler == globalKeyHandler) {
            main.dialogEventHandler = { true }
        }
        globalKeyHandler = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Пока «Главная» на экране, все глобальные клавиши считаются обработанными.
        val handler: (GlobalKeyEvent) -> Boolean = { true }
        globalKeyHandler = handler
        (activity as? MainActivity)?.dialogEventHandler = handler
        // The rail layout is refreshed on every return to this screen, not only on first show.
        rail.refreshLayout()

        // The sections are fixed by the view model; the ones that failed are tried again.
        viewModel.retryFailedSections(NewUiHomeViewModel.RetryTrigger.RESUME)
        // Channel data is refreshed by the view model's own condition, independently of the
        // section retry above.
        viewModel.refreshChannelsIfNeeded()

        val root = view
        // Reports the screen tag "new", whether the root holds focus and whether it is in touch
        // mode. The last two arguments are passed as null.
        FocusDiagnostics.onScreenResumed(
            "new",
            root != null && root.hasFocus(),
            root != null && root.isInTouchMode,
            null,
            null,
        )
        // Focus is restored here only when nothing inside the root is focused and the device is in
        // touch mode on a TV or lacks a finger touchscreen. For example, a TV-type uiMode with
        // inTouchMode true calls restoreFocus, while a phone with TOUCHSCREEN_FINGER keeps touch
        // mode untouched.
        if (root != null && !root.hasFocus()) {
            val config = root.resources.configuration
            val inTouchMode = root.isInTouchMode
            val hasFingerTouch = config.touchscreen == Configuration.TOUCHSCREEN_FINGER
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
        attachOverlay(view as FrameLayout, viewLifecycleOwner)
        adapter = NewUiHomeFragmentAdapter(
            ::onCardClick,
            ::onMoreClick,
            { rail.getViewFor(StartupMenuItemType.HOME) },
            viewModel::ensureSectionLoaded,
            ::onCardLongClick,
        )
        rowsGridView.adapter = adapter
        // Selecting row N requests the load of sections[N]. getOrNull ignores positions past the
        // last emitted list, such as -1 or a stale index.
        rowsGridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                sections.getOrNull(position)?.let { viewModel.ensureSectionLoaded(it.id) }
            }
        })

        // This local copy lets the lambdas below capture the view directly instead of going
        // through the lateinit property.
        val rail = this.rail
        rail.activeType = StartupMenuItemType.HOME
        rail.onItemSelected = ::onRailItemSelected
        // OK по уже активному пункту уводит в контент, если он есть.
        rail.onItemReselected = { item ->
            val target = rail.focusRightResolver?.invoke(item)
            if (target == null || !target.requestFocus()) {
                logInfo("NewUiHome: OK по пункту «Главная» — контент ещё не загружен, остаёмся в рельсе")
            }
        }

        // Вправо с рельса — в ряды, но только когда хотя бы в одной секции есть карточки.
        rail.focusRightResolver = { if (sections.any { it.cards.isNotEmpty() }) rowsGridView else null }

        // Назад из рядов возвращает фокус в рельс; из рельса — дальше, в активити.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (rail.hasFocus()) {
                // The callback disables itself before re-dispatching so the dispatcher passes Back
                // to the next handler instead of calling this one again. It is re-enabled
                // afterwards so the next Back is caught.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            } else {
                // Back from anywhere outside the rail, such as the rows, lands on the HOME rail
                // item.
                rail.requestFocusFor(StartupMenuItemType.HOME)
            }
        }

        // Collection is cancelled with the view. Each emission updates sections, which the
        // selection listener and focusRightResolver read, and re-runs focus placement because rows
        // may have just appeared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.sectionsFlow.collect { sections ->
                this@NewUiHomeFragment.sections = sections
                adapter.apply(sections)
                restoreFocus()
            }
        }

        logInfo("NewUiHome: loadIfNeeded() — секций ${viewModel.sectionsFlow.value.size}")
        // Only TV and ALTEREX are loaded eagerly. Other sections wait for row selection or the
        // adapter's load callback.
        viewModel.ensureSectionLoaded(NewUiHomeSectionId.TV)
        viewModel.ensureSectionLoaded(NewUiHomeSectionId.ALTEREX)
        // Runs before any data arrives, so focus normally parks on the rail item until rows exist.
        restoreFocus()
    }

    // region Навигация

    fun restoreFocus() {
        val root = view
        val railType = StartupMenuItemType.HOME
        if (root != null && root.isAttachedToWindow) {
            val config = root.resources.configuration
            val inTouchMode = root.isInTouchMode
            val hasFingerTouch = config.touchscreen == Configuration.TOUCHSCREEN_FINGER
            val isTv = (config.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
            // В touch mode обычный requestFocus() не срабатывает — выходим из него явно.
            if (inTouchMode && (isTv || !hasFingerTouch)) {
                // Falls back to the root when the rail has no view for HOME.
                val focused = rail.getViewFor(railType) ?: root
                val took = focused.requestFocusFromTouch()
                logInfo("NewUiHome: приставка в touch mode — вышли из него на пункте «Главная» (фокус=$took)")
            }
        }

        // Leaves rail focus alone, so an emission does not pull the user out of the rail.
        if (rail.hasFocus()) return
        // When the rail's entry handoff reports TAKEN, focus has already been placed and the
        // remaining fallbacks are skipped.
        if (rail.takeContentFocusAfterSelection() == NewUiRailEntryHandoff.Outcome.TAKEN) return
        if (rowsGridView.requestFocus()) return
        if (rail.requestFocusFor(railType)) {
            logInfo("NewUiHome: рядов ещё нет — фокус припаркован в рельсе до прихода данных")
            return
        }
        logInfo("NewUiHome: фокус ставить некуда — ни рельс, ни ряды его не приняли")
    }

    /**
     * Maps rail types to screens. FAVORITES reuses the TV screen with favoritesOnly set, and
     * ARCHIVE goes through the ArchiveHost interface instead of MainActivity. If the activity is
     * not of the cast type, nothing happens.
     */
    private fun onRailItemSelected(item: NewUiRailItem) {
        val type = item.type
        when (type) {
            StartupMenuItemType.TV ->
                (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), true)
            StartupMenuItemType.ALTEREX ->
                (activity as? MainActivity)?.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
            StartupMenuItemType.ALTEREX_START ->
                (activity as? MainActivity)?.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
            StartupMenuItemType.SETTINGS ->
                (activity as? MainActivity)?.openScreen(NewUiSettingsFragment(), true)
            StartupMenuItemType.PERSONAL_ACCOUNT ->
                (activity as? MainActivity)?.openScreen(NewUiAccountFragment(), true)
            StartupMenuItemType.ARCHIVE ->
                (activity as? ArchiveHost)?.openArchive()
            StartupMenuItemType.SEARCH ->
                (activity as? MainActivity)?.openScreen(NewUiSearchFragment(), true)
            StartupMenuItemType.FAVORITES ->
                (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(favoritesOnly = true), true)
            else ->
                logInfo("NewUiHome: пункт рельса $type пока не имеет экрана")
        }
    }

    // endregion

    // region Действия

    private fun onCardClick(section: NewUiHomeSection, card: NewUiHomeCard) {
        when (section.id) {
            NewUiHomeSectionId.TV -> {
                // Card ids carry a "tv_" prefix, so "tv_42" gives 42. A non-numeric rest gives
                // null, and the TV screen still opens with no channel preselected.
                val channelId = card.id.removePrefix("tv_").toIntOrNull()
                (activity as? MainActivity)?.openScreen(
                    NewUiTvFragment.newInstance(channelId = channelId, channelOrder = viewModel.sortType),
                    true,
                )
            }
            NewUiHomeSectionId.ALTEREX -> {
                // card.index points into the view model's alterexCards list. If the index is out
                // of range, the whole section opens instead of details.
                val show = viewModel.alterexCards.getOrNull(card.index)
                if (show != null) {
                    (activity as? MainActivity)?.openScreen(
                        NewUiShowDetailsFragment.newInstance(show, NewUiAlterexSource.VOD),
                        true,
                    )
                } else {
                    openSection(section)
                }
            }
            NewUiHomeSectionId.START -> {
                // Same rule as ALTEREX, but indexing startShows.
                val show = viewModel.startCards.getOrNull(card.index)
                if (show != null) {
                    (activity as? MainActivity)?.openScreen(
                        NewUiShowDetailsFragment.newInstance(show, NewUiAlterexSource.START),
                        true,
                    )
                } else {
                    openSection(section)
                }
            }
            // HDREZKA cards open the section screen, not an item.
            NewUiHomeSectionId.HDREZKA -> openSection(section)
            else -> Unit
        }
    }

    private fun onMoreClick(section: NewUiHomeSection) {
        openSection(section)
    }

    /**
     * Toggles favourites by long press. A TV id that does not parse, or a missing ALTEREX show,
     * returns without a dialog. START and other sections have no long-press action.
     */
    private fun onCardLongClick(section: NewUiHomeSection, card: NewUiHomeCard) {
        when (section.id) {
            NewUiHomeSectionId.TV -> {
                val channelId = card.id.removePrefix("tv_").toIntOrNull() ?: return
                // The dialog gets a getter for the current favourite state and a setter. TV uses
                // the view model's channel methods.
                showFavoriteDialog(
                    this,
                    card.title,
                    { viewModel.tvRepository.isCurrentChannelFavourite(channelId) },
                    { favorite -> viewModel.setChannelFavourite(channelId, favorite) },
                    false,
                    null,
                )
            }
            NewUiHomeSectionId.ALTEREX -> {
                val show = viewModel.alterexCards.getOrNull(card.index) ?: return
                // For ALTEREX the state is read by show id, but the write passes the whole show
                // converted with toShowDto.
                showFavoriteDialog(
                    this,
                    show.name,
                    { viewModel.alterexRepository.isFavourite(show.id) },
                    { favorite -> viewModel.alterexRepository.setFavourite(toShowDto(show), favorite) },
                    false,
                    null,
                )
            }
            else -> Unit
        }
    }

    /**
     * Opens the full screen for a section; used by "more" clicks and card fallbacks. Ids without a
     * branch do nothing.
     */
    fun openSection(section: NewUiHomeSection) {
        when (section.id) {
            NewUiHomeSectionId.TV ->
                (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), true)
            NewUiHomeSectionId.ALTEREX ->
                (activity as? MainActivity)?.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
            NewUiHomeSectionId.START ->
                (activity as? MainActivity)?.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
            NewUiHomeSectionId.HDREZKA ->
                (activity as? MainActivity)?.openScreen(HDrezkaWebViewFragment(), true)
            else -> Unit
        }
    }

    // endregion
}
