package com.ixvoro.iptv.presentation.newui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import channel.model.TvChannelsOrderedDto as TvChannelsOrderedDTO
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexCard
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexGridView
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import com.ixvoro.iptv.presentation.newui.alterex.AlterexCardsAdapter
import screens.NewUiScreen as ScreenContract
import dagger.hilt.android.AndroidEntryPoint
import event.DigitKeyEvent
import event.GlobalKeyEvent
import event.GlobalKeyEventBack
import event.GlobalKeyEventPress
import event.GlobalKeyEventRelease
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.AppLogger
import base.BaseFragment
import screens.SearchCollector
import screens.SearchSubmitListener
import screens.VideotekaUiState
import androidx.core.widget.doAfterTextChanged
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsFragment
import com.ixvoro.iptv.presentation.newui.common.showFavoriteDialog
import tvcache.FavouriteChannelEntry

/**
 * Экран «Поиск» нового UI. Что ищем — задаётся аргументом
 * `newui_search_scope`; по умолчанию — каналы ([NewUiSearchScope.CHANNELS]).
 *
 * Две ветки, две сетки, показывается ровно одна:
 *  - Каналы: [NewUiSearchResultsGridView] + [ChannelsAdapter].
 *  - Видеотека: [NewUiAlterexGridView] + [AlterexCardsAdapter].
 */
@AndroidEntryPoint
class NewUiSearchFragment : BaseFragment(), ScreenContract {

    // The view model comes from the app's Hilt factory (the activity's), kept in this screen's store.
    private val viewModel: NewUiSearchViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    private lateinit var rail: NewUiRailView
    private lateinit var titleView: TextView
    private lateinit var fieldContainer: NewUiSearchFieldContainer
    private lateinit var searchInput: EditText
    private lateinit var channelsGrid: NewUiSearchResultsGridView
    private lateinit var alterexGrid: NewUiAlterexGridView
    private lateinit var emptyView: TextView

    private var channelsAdapter: ChannelsAdapter? = null
    private var alterexAdapter: AlterexCardsAdapter? = null

    private var globalKeyHandler: ((GlobalKeyEvent) -> Boolean)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_newui_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // An unknown or missing name falls back to CHANNELS instead of throwing, unlike valueOf. A
        // renamed enum entry therefore opens the channel search.
        val scope = args?.getString("newui_search_scope")
            ?.let { name -> NewUiSearchScope.entries.firstOrNull { it.name == name } }
            ?: NewUiSearchScope.CHANNELS
        // The same fallback applies here: an unrecognised source name becomes VOD.
        val alterexSource = args?.getString("newui_search_alterex_source")
            ?.let { name -> NewUiAlterexSource.entries.firstOrNull { it.name == name } }
            ?: NewUiAlterexSource.VOD
        // Скоуп и источник фиксируются только при первом создании экрана.
        if (!viewModel.initialized) {
            viewModel.initialized = true
            // Arguments are read again on every view recreation but ignored after the first one,
            // so the scope cannot change while the view model lives.
            viewModel.scope = scope
            viewModel.alterexSource = alterexSource
        }

        rail = view.findViewById(R.id.newuiRail)
        titleView = view.findViewById(R.id.newui_search_title)
        fieldContainer = view.findViewById(R.id.newui_search_field_container)
        searchInput = view.findViewById(R.id.newui_search_input)
        channelsGrid = view.findViewById(R.id.newui_search_results)
        alterexGrid = view.findViewById(R.id.newui_search_results_alterex)
        emptyView = view.findViewById(R.id.newui_search_empty)

        when (viewModel.scope) {
            NewUiSearchScope.CHANNELS -> {
                titleView.setText(R.string.newui_search_title)
                searchInput.setHint(R.string.newui_search_hint)
            }
            NewUiSearchScope.ALTEREX -> {
                titleView.setText(R.string.newui_search_alterex_title)
                searchInput.setHint(R.string.newui_search_alterex_hint)
            }
        }

        // ---- Ввод запроса ----
        // Влево с поля — назад на рельс; ВНИЗ с поля — в активную сетку
        // (только если она фокусная, иначе фокус остаётся на поле).
        fieldContainer.setOnExitLeft { rail.getViewFor(StartupMenuItemType.SEARCH) }
        fieldContainer.setFocusDownTarget {
            // The resolver runs at the moment of the key press. A null result, for example a
            // non-focusable grid with nothing to show, keeps focus on the field.
            getActiveGrid().takeIf { grid -> grid.isFocusable }
        }
        searchInput.setOnEditorActionListener(SearchSubmitListener())
        // Every change of the field is the new query.
        searchInput.doAfterTextChanged { viewModel.setQuery(it?.toString().orEmpty()) }

        // ---- Плитки каналов ----
        channelsAdapter = ChannelsAdapter(
            onClick = ::onChannelClick,
            onLongClick = ::onChannelLongClick,
        )
        channelsGrid.adapter = channelsAdapter
        channelsGrid.setOnExitLeft { rail.getViewFor(StartupMenuItemType.SEARCH) }

        // ---- Плитки видеотеки ----
        alterexAdapter = AlterexCardsAdapter(
            onMovieClick = ::onMovieClick,
            onFooterClick = null,
        )
        alterexGrid.adapter = alterexAdapter
        // Вверх с плитки верхнего ряда — в поле ввода (читается в момент нажатия).
        alterexGrid.setTopEdgeResolver { searchInput }
        // Влево от левой колонки сетки — назад на рельс.
        alterexGrid.setExitLeftResolver { rail.getViewFor(StartupMenuItemType.SEARCH) }

        // Показываем ровно ветку активного скоупа.
        channelsGrid.isVisible = viewModel.scope == NewUiSearchScope.CHANNELS
        // Both grids are set on every view creation, so exactly one is visible even after
        // recreation.
        alterexGrid.isVisible = viewModel.scope == NewUiSearchScope.ALTEREX

        // ---- Рельс ----
        rail.activeType = StartupMenuItemType.SEARCH
        rail.onItemSelected = ::onRailItemSelected
        // Повторный OK на «Поиск» — мы уже на поиске, ничего не делаем.
        rail.onItemReselected = {
            AppLogger.log("NewUiSearch: OK по пункту «Поиск» — мы уже здесь, ничего не делаем")
        }
        // Moving right from the rail lands on the field container, not directly on the input, so
        // the container's own left and down rules apply.
        rail.focusRightResolver = { fieldContainer }

        // «Назад» на поиске — на экран ТВ.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), true)
        }

        // Плитки ← состояние активной ветки.
        when (viewModel.scope) {
            // Only the active branch's flows are collected. Collection is tied to the view
            // lifecycle and stops in onDestroyView.
            NewUiSearchScope.CHANNELS -> viewLifecycleOwner.lifecycleScope.launch {
                combine(viewModel.query, viewModel.channelResults, ::Pair)
                    .collect(SearchCollector(this@NewUiSearchFragment, 0))
            }
            NewUiSearchScope.ALTEREX -> viewLifecycleOwner.lifecycleScope.launch {
                combine(
                    viewModel.alterexResults,
                    viewModel.loading,
                    viewModel.alterexError,
                    { shows, loading, error ->
                        VideotekaUiState(shows = shows, loading = loading, error = error)
                    },
                ).collect(SearchCollector(this@NewUiSearchFragment, 1))
            }
        }

        // ---- Загрузка ----
        if (!viewModel.loaded) {
            // The flag is raised before loading starts, so a recreated view does not repeat the
            // load. A load that fails is not retried by this screen.
            viewModel.loaded = true
            viewModel.loadingState.value = true
            viewModel.viewModelScope.launch { when (viewModel.scope) {
                NewUiSearchScope.CHANNELS -> viewModel.loadChannels()
                NewUiSearchScope.ALTEREX -> viewModel.loadAlterexCatalog()
            }
            }
        }

        // Стартовый фокус — на поле ввода.
        searchInput.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // Клавиши с пульта — в поле ввода запроса.
        globalKeyHandler = { event: GlobalKeyEvent ->
            when (event) {
                is GlobalKeyEventPress -> {
                    // Text is always appended at the end of the field, whatever the cursor
                    // position. The text watcher then sees the change.
                    searchInput.append(event.text.toString())
                    // Focus is moved to the field only after the character is added, so a key
                    // pressed while the grid or rail has focus still reaches the query.
                    if (!searchInput.hasFocus()) searchInput.requestFocus()
                }
                // Digit keys come as digits: they are typed into the field too.
                is DigitKeyEvent -> {
                    searchInput.append(event.digit.toString())
                    if (!searchInput.hasFocus()) searchInput.requestFocus()
                }
                else -> Unit
            }
            true
        }.also { (activity as? MainActivity)?.dialogEventHandler = it }
        rail.refreshLayout()
    }

    override fun onDestroyView() {
        // Гасим только наш обработчик.
        val activity = activity as? MainActivity
        // Only our own handler is reset, checked by reference. If another screen has already
        // installed its handler, it is left in place.
        if (activity != null && activity.dialogEventHandler === globalKeyHandler) {
            activity.dialogEventHandler = { true }
        }
        // Dropping the reference means the next comparison cannot match a handler from a destroyed
        // view.
        globalKeyHandler = null
        super.onDestroyView()
    }

    /**
     * Сетка активной ветки поиска.
     */
    private fun getActiveGrid(): VerticalGridView = when (viewModel.scope) {
        // The when covers every scope, so adding a scope forces a grid to be chosen here.
        NewUiSearchScope.CHANNELS -> channelsGrid
        NewUiSearchScope.ALTEREX -> alterexGrid
    }

    // ---- Навигация ----

    private fun onChannelClick(item: TvChannelsOrderedDTO) {
        // A click while the fragment is not attached to MainActivity is dropped.
        val activity = activity as? MainActivity ?: return
        activity.openScreen(NewUiTvFragment.newInstance(channelId = item.details.id), true)
    }

    private fun onChannelLongClick(item: TvChannelsOrderedDTO) {
        val details = item.details
        // A channel without an id cannot be hidden or added to favourites, so the long press does
        // nothing for it.
        val tvgId = details.id ?: return
        val displayName = details.name?.takeIf { it.isNotBlank() }
            ?: getString(R.string.newui_channel_default_name, details.number ?: item.orderNumber)
        showFavoriteDialog(
            this,
            displayName,
            { viewModel.tvRepository.isCurrentChannelFavourite(tvgId) },
            { heaped ->
                // toggleFavouriteChannel takes the state before the change.
                viewModel.tvRepository.toggleFavouriteChannel(FavouriteChannelEntry(tvgId), !heaped)
            },
            false,
            null,
        )
    }

    /**
     * Тап по плитке видеотеки: по позиции плитки находим исходный фильм.
     */
    private fun onMovieClick(card: NewUiAlterexCard) {
        // The card position must match the index in alterexShows. A position outside the list
        // ignores the tap instead of throwing.
        val show = viewModel.alterexShows.getOrNull(card.position) ?: return
        val activity = activity as? MainActivity
        // A missing activity is logged so that a tap with no result can be traced.
        if (activity == null) {
            AppLogger.log("NewUiSearch: экран описания не открыт — активности нет")
            return
        }
        activity.openScreen(NewUiShowDetailsFragment.newInstance(show, viewModel.alterexSource), true)
    }

    private fun onRailItemSelected(item: NewUiRailItem) {
        when (item.type) {
            StartupMenuItemType.TV -> (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), true)
            StartupMenuItemType.ALTEREX -> (activity as? MainActivity)?.openScreen(
                NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true,
            )
            StartupMenuItemType.ALTEREX_START -> (activity as? MainActivity)?.openScreen(
                NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true,
            )
            StartupMenuItemType.SETTINGS -> (activity as? MainActivity)?.openScreen(NewUiSettingsFragment(), true)
            StartupMenuItemType.PERSONAL_ACCOUNT -> (activity as? MainActivity)?.openScreen(NewUiAccountFragment(), true)
            // Favourites are the favourite channels on the TV screen, as on the home screen.
            StartupMenuItemType.FAVORITES -> (activity as? MainActivity)?.openScreen(
                NewUiTvFragment.newInstance(favoritesOnly = true), true,
            )
            StartupMenuItemType.HOME -> (activity as? MainActivity)?.openScreen(NewUiHomeFragment(), true)
            // Остальные пункты рельса своего экрана пока не имеют — только лог.
            else -> AppLogger.log(
                "NewUiSearch: пункт рельса ${item.type} пока не имеет экрана"
            )
        }
    }

    /** Shows the channels found for [query]; a query that matches nothing says so. */
    internal fun showChannelResults(query: String, channels: List<TvChannelsOrderedDTO>) {
        channelsAdapter?.submitList(channels)
        channelsGrid.isFocusable = channels.isNotEmpty()
        emptyView.setText(R.string.nhome_search_nothing_found)
        emptyView.isVisible = query.isNotBlank() && channels.isEmpty()
    }

    /** Shows the catalogue's cards found; an empty result or a failed load says so once loading ends. */
    internal fun showAlterexResults(state: VideotekaUiState) {
        alterexAdapter?.submitList(state.shows)
        alterexGrid.isFocusable = state.shows.isNotEmpty()
        emptyView.setText(if (state.error) R.string.nhome_search_error else R.string.nhome_search_nothing_found)
        emptyView.isVisible = !state.loading && state.shows.isEmpty()
    }
}
