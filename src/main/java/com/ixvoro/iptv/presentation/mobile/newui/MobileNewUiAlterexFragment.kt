/*
 * Shows a paged grid of shows from NewUiAlterexViewModel for one source (VOD or START), with genre
 * chips, a sort overlay, a favourites button and a password gate for adult content. onAttach fills
 * settingsStorage first, because the lazily built adultGate reads it on first use. onViewCreated
 * reads the arguments, starts the view model's source, wires the views and launches collectors.
 * Those collectors turn the cards, state, sort and loading flows into adapter updates and progress
 * or empty visibility, and then a refresh is requested. Scrolling runs checkLoadMore, which asks
 * the view model for the next page through pagingTrigger. Adult chips and cards go through
 * MobileNewUiAlterexAdultGate, which opens showAdultPasswordDialog and acts only when access is
 * granted.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cards.GridCard
import cards.VideotekaState
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.mobile.setBackHandler
import dagger.hilt.android.EntryPointAccessors
import items.CategoryChip
import settings.SettingsDialogsEntryPoint
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import com.ixvoro.iptv.presentation.newui.common.showConfirmActionDialog
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel
import com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsFragment
import dagger.hilt.android.AndroidEntryPoint
import filters.VideotekaFilter
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import paging.PagingTrigger
import screens.NewUiScreen
import settings.SettingsStorage
import sorting.SortOptionAdapter as SortAdapter

@AndroidEntryPoint
class MobileNewUiAlterexFragment : MobileFragmentHiltBase(), NewUiScreen {

    /**
     * Scoped to this fragment through viewModels(), so it outlives view recreation and keeps
     * genre, sort and cards across it.
     */
    private val viewModel: NewUiAlterexViewModel by viewModels()

    @Inject
    lateinit var settingsStorage: SettingsStorage

    /**
     * Must run before adultGate is first read (in onResume, on a chip click or on a card click),
     * because the lazy gate captures settingsStorage when it is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The @Inject field, filled as Hilt would: the app's settings store.
        settingsStorage = EntryPointAccessors.fromApplication(context.applicationContext, SettingsDialogsEntryPoint::class.java).settingsStorage()
    }

    private lateinit var progressView: ProgressBar
    private lateinit var categoriesView: RecyclerView
    private lateinit var gridView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var errorView: TextView
    private lateinit var sortValueView: TextView
    private lateinit var favoriteButton: View
    private lateinit var cardsAdapter: AlterexCardsAdapter
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var gridLayoutManager: CardGridLayoutManager

    /**
     * Replaced by every stateHolder emission; checkLoadMore reads its queryKey and
     * updateVisibility reads its inProgress flag.
     */
    private var loadState: VideotekaState = VideotekaState("")
    /**
     * Mirrors the latest loadingHolder value for updateVisibility.
     */
    private var loading = false
    private var selectedCategoryName: String? = null
    /**
     * The last sort written to sortValueView; it is reset to null for each new view so that the
     * first emission fills the new label.
     */
    private var selectedSort: SortByType? = null
	
	private lateinit var sortOverlay: View
    private lateinit var sortAdapter: SortAdapter

    /**
     * Гейт 18+: проверка категорий и карточек, диалог пароля — [showAdultPasswordDialog].
     */
    private val adultGate by lazy {
        // Lazy, so the gate is built on first use, after onAttach has set settingsStorage; the
        // dialog callback is handed in as a function reference.
        MobileNewUiAlterexAdultGate(settingsStorage, viewModel, ::showAdultPasswordDialog)
    }

    // Пагинация догрузкой: колбэк запрашивает страницу по позиции в гриде.
    private val pagingTrigger = PagingTrigger { position -> viewModel.loadPage(position) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.m_newui_alterex_screen, container, false)
    }

    override fun onDestroyView() {
        // Снимаем адаптеры, чтобы списки не держали ссылки после уничтожения view.
        gridView.adapter = null
        categoriesView.adapter = null
        super.onDestroyView()
    }

    // Если сессия 18+ закрыта, а открыта взрослая категория — возвращаемся во «Все».
    override fun onResume() {
        super.onResume()
        val gate = adultGate
        val allCategoryName = getString(R.string.newui_alterex_category_all)
        val model = gate.viewModel
        if (VideotekaFilter.requiresAdultPassword(model.genreName, gate.settingsStorage.isAdultUnlocked())) {
            AppLogger.log("MobileNewUiAlterex: сессия 18+ закрыта — выход из категории «${model.genreName}»")
            model.selectGenre(0, allCategoryName, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing source argument falls back to "VOD"; valueOf throws IllegalArgumentException
        // for a name that is not an enum constant. The genre id falls back to 0 and the genre name
        // to the "all" string.
        val sourceName = arguments?.getString("newui_alterex_source") ?: "VOD"
        val source = NewUiAlterexSource.valueOf(sourceName)
        val genreId = arguments?.getInt("newui_alterex_genre_id", 0) ?: 0
        val genreName = arguments?.getString("newui_alterex_genre_name")
        viewModel.loadSource(source, genreId, genreName ?: getString(R.string.newui_alterex_category_all))

        // The when is exhaustive over the two sources, so a new enum constant has to be added here
        // too.
        view.findViewById<TextView>(R.id.m_newui_alterex_title).text = when (viewModel.source) {
            NewUiAlterexSource.VOD -> getString(R.string.newui_menu_vod)
            NewUiAlterexSource.START -> getString(R.string.newui_menu_serials)
        }

        progressView = view.findViewById(R.id.m_newui_alterex_progress)
        emptyView = view.findViewById(R.id.m_newui_alterex_empty)
        errorView = view.findViewById(R.id.m_newui_alterex_error)
        // Tapping the error text retries the load.
        errorView.setOnClickListener { viewModel.refresh() }

        sortValueView = view.findViewById(R.id.m_newui_alterex_sort_value)

        view.findViewById<View>(R.id.m_newui_alterex_sort_container)
			.setOnClickListener { showSortOverlay() }

        favoriteButton = view.findViewById(R.id.m_newui_alterex_favorite_button)
        // Кнопка избранного нужна только разделам, где избранное поддерживается.
        favoriteButton.visibility = if (viewModel.canFavourite()) View.VISIBLE else View.GONE
        // The button only switches the sort to FAVOURITES and never toggles it back; other sorts
        // come from the overlay.
        favoriteButton.setOnClickListener { viewModel.setSort(SortByType.FAVOURITES) }

        categoriesView = view.findViewById(R.id.m_newui_alterex_categories)
        categoriesAdapter = CategoriesAdapter { chip ->
            // Та же категория применяется повторно только из режимов «Избранное» и «Запомненные».
            val sort = viewModel.sortHolder.flow.value
            // For example, tapping the chip of the genre already shown while the sort is neither
            // FAVOURITES nor MEMORIZED does nothing; any other chip, or the same chip in those two
            // modes, is applied.
            if (chip.id != viewModel.genreId || sort == SortByType.FAVOURITES || sort == SortByType.MEMORIZED) {
                val gate = adultGate
                val unlocked = gate.settingsStorage.isAdultUnlocked()
                if (VideotekaFilter.requiresAdultPassword(chip.name, unlocked)) {
                    AppLogger.log("MobileNewUiAlterex: категория «${chip.name}» 18+ — запрошен пароль")
                    // applyChip runs only when the password is accepted; if it is refused, the
                    // current genre stays.
                    gate.requestPassword { granted -> if (granted) gate.applyChip(chip) }
                } else {
                    gate.applyChip(chip)
                }
            }
        }
        categoriesView.adapter = categoriesAdapter
        // The chips are the view model's genres; the chip of the genre shown is selected.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.genres.collect { genres -> categoriesAdapter.submit(genres.map { CategoryChip(it.id, it.title) }) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state -> categoriesAdapter.activeGenreId = state.genreId }
        }

        gridView = view.findViewById(R.id.m_newui_alterex_grid)
        val gridGap = resources.getDimensionPixelSize(R.dimen.m_newui_alterex_card_gap)
        val cardW = resources.getDimensionPixelSize(R.dimen.m_newui_alterex_card_min_width)
        // The manager gets the minimum card width and the gap; measureCardWidth below reads its
        // spanCount. For example, a 1080 px grid with 16 px padding on each side leaves 1048 px,
        // and with span 3 and gap 8 each card is (1048 − 16) / 3 = 344 px.
        gridLayoutManager = CardGridLayoutManager(requireContext(), cardW, gridGap)
        gridView.layoutManager = gridLayoutManager
        gridView.addItemDecoration(CardSpacingDecoration(gridGap))

        // Ширина карточки считается от доступной ширины грида (за вычетом padding),
        // поделённой на число столбцов с учётом зазоров.
        cardsAdapter = AlterexCardsAdapter(
            measureCardWidth = {
                val availableWidth = gridView.width - gridView.paddingLeft - gridView.paddingRight
                val span = gridLayoutManager.spanCount
                ((availableWidth - gridGap * (span - 1)) / span).coerceAtLeast(0)
            },
            // Карточки 18+ открываются только после ввода пароля.
            onCardClick = { card ->
                val gate = adultGate
                val show = gate.viewModel.findShow(card.id)
                if (show != null) {
                    // A card whose show findShow cannot resolve is ignored. An adult show opens at
                    // once when the session is already unlocked.
                    if (VideotekaFilter.isAdult(show) && !gate.settingsStorage.isAdultUnlocked()) {
                        gate.requestPassword { granted -> if (granted) openMovieDetails(show) }
                    } else {
                        openMovieDetails(show)
                    }
                }
            },
            onCardLongClick = if (viewModel.canFavourite()) ::onCardLongClick else null,
        )
        gridView.adapter = cardsAdapter
        // Every scroll callback, in either direction, re-checks whether the next page is needed.
        gridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore()
            }
        })

        sortOverlay = view.findViewById(R.id.m_newui_alterex_sort_overlay)
        view.findViewById<View>(R.id.m_newui_alterex_sort_dim)
            .setOnClickListener { hideSortOverlay() }
        // Picking an option applies that sort and closes the overlay; VISIBLE_SORT_ITEMS (5) is
        // passed to the adapter.
        sortAdapter = SortAdapter({ viewModel.setSort(it); hideSortOverlay() }, VISIBLE_SORT_ITEMS)
        view.findViewById<RecyclerView>(R.id.m_newui_alterex_sort_list).adapter = sortAdapter

        setupMobileScreen()
        // «Назад» сначала закрывает открытый оверлей сортировки.
        setBackHandler { hideSortOverlay() }

        // После пересоздания закрываем оставшийся диалог пароля.
        if (savedInstanceState != null) (childFragmentManager.findFragmentByTag(PASSWORD_DIALOG_TAG) as? DialogFragment)
          	?.dismiss()
        // Сбрасываем последние применённые значения прошлого view.
        selectedCategoryName = null
        selectedSort = null

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission replaces the adapter list and recomputes the progress and empty views.
            viewModel.cardsHolder.flow.collect { cards ->
                cardsAdapter.submitList(cards)
                updateVisibility()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateHolder.flow.collect { value ->
                loadState = value
                updateVisibility()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The label shows the enum constant's name; an emission equal to selectedSort leaves
            // the label unchanged.
            viewModel.sortHolder.flow.collect { sort ->
                if (sort == selectedSort) return@collect
                selectedSort = sort
                sortValueView.text = sort.name
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadingHolder.flow.collect { value ->
                loading = value
                updateVisibility()
            }
        }

        // Requested after all the collectors are launched, so this view's collectors are already
        // active when the refresh starts.
        viewModel.refresh()
    }
	
    private fun showSortOverlay() {
        sortOverlay.visibility = View.VISIBLE
    }
	/**
     * Скрывает оверлей сортировки. Возвращает `true`, если оверлей был показан,
     * и `false`, если он уже скрыт.
     */
    fun hideSortOverlay(): Boolean {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as already hidden.
        if (sortOverlay.visibility != View.VISIBLE) return false
        sortOverlay.visibility = View.GONE
        return true
    }

    // Догрузка следующей страницы, когда позиция в гриде подходит к концу загруженного списка.
    private fun checkLoadMore() {
        // When nothing is visible, the position is -1; getOrNull then returns null and the method
        // exits without touching the trigger.
        val position = gridLayoutManager.findFirstVisibleItemPosition()
        val card = cardsAdapter.currentList.getOrNull(position) ?: return
        val key = card.queryKey
        // A card with no queryKey, or one that differs from the current loadState key, does not
        // trigger paging and does not re-arm the trigger either.
        if (key == null || key != loadState.queryKey) return
        val itemCount = cardsAdapter.itemCount
        // For example, with 60 cards a page is requested once the first visible position reaches
        // 40 (60 − 20); at 1000 cards or more, no page is requested.
        if (itemCount < MAX_PAGED_ITEMS && position >= 0 && position >= itemCount - LOAD_MORE_THRESHOLD) {
            // The trigger fires once and then stays disarmed until a later check falls outside the
            // threshold zone.
            if (!pagingTrigger.armed) return
            pagingTrigger.armed = false
            pagingTrigger.onLoadMore(position)
            return
        }
        // Reached when the position is outside the load-more zone or the item cap is hit, so the
        // next time the end is approached another page can be requested.
        pagingTrigger.armed = true
    }

    /**
     * Called by the cards, state and loading collectors, so each of the three inputs re-evaluates
     * both views.
     */
    fun updateVisibility() {
        val isEmpty = cardsAdapter.itemCount == 0
        // Progress shows only for an empty grid while the loading flag is on or loadState is in
        // progress. The empty text shows only when nothing is loading or in progress and the
        // grid is empty, so the two are never visible together. Both can be hidden.
        progressView.visibility = if (isEmpty && (loading || loadState.inProgress)) View.VISIBLE else View.GONE
        emptyView.visibility = if (loading || !isEmpty || loadState.inProgress) View.GONE else View.VISIBLE
    }

    /**
     * Диалог пароля для входа в контент 18+; повторно не показывается, если уже открыт.
     */
    private fun showAdultPasswordDialog(onResult: (Boolean) -> Unit) {
        if (childFragmentManager.findFragmentByTag(PASSWORD_DIALOG_TAG) == null) {
            val dialog = NewUiAdultPasswordDialogFragment()
            dialog.onPasswordResult = onResult
            dialog.show(childFragmentManager, PASSWORD_DIALOG_TAG)
        }
    }

    // Долгое нажатие на карточку — диалог добавления/удаления из избранного.
    private fun onCardLongClick(card: GridCard) {
        // A long press on a card whose show cannot be found does nothing.
        val show = viewModel.findShow(card.id) ?: return
        showConfirmActionDialog(
            this,
            show.name,
            { if (viewModel.canFavourite()) viewModel.repository.isFavourite(show.id) else false },
            { viewModel.setFavourite(show, it) },
            false,
            null,
        )
    }

    private fun openMovieDetails(show: AlterexShowDTO_Num2) {
        // Outside MainActivity the details screen is not opened; the attempt is only logged.
        val mainActivity = activity as? MainActivity
        if (mainActivity == null) {
            AppLogger.log("MobileNewUiAlterex: экран описания не открыт — активности нет")
        } else {
            mainActivity.showFragment(NewUiShowDetailsFragment.newInstance(show, viewModel.source), true)
        }
    }
}

private const val PASSWORD_DIALOG_TAG = "PasswordFragmentTag"
private const val VISIBLE_SORT_ITEMS = 5
/**
 * Upper bound on the adapter's item count for paged loading in checkLoadMore.
 */
private const val MAX_PAGED_ITEMS = 1000
/**
 * How many items before the end of the loaded list a next-page request starts.
 */
private const val LOAD_MORE_THRESHOLD = 20
