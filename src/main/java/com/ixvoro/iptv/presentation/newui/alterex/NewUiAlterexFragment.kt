package com.ixvoro.iptv.presentation.newui.alterex

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.ViewHolderTask
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import b9.SortItem
import chips.VideotekaChipsAdapter
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.`NewUiFocusMemory$Screen`
import com.ixvoro.iptv.presentation.newui.alterex.details.NewUiShowDetailsFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import event.GlobalKeyEvent
import gridmodel.GridCard
import items.CategoryChip
import kotlinx.coroutines.launch
import logging.AppLogger
import q8.FocusMemory
import screens.NewUiScreen
import settings.AuthTokenProvider
import storage.PrefsStorage

/**
 * The new UI's catalogue (VOD or START): the rail, the sort button and the genre chips on top, a
 * grid of five columns below, and the sort panel. OK on a card opens its details (an 18+ card or
 * genre asks for the password first); a long press on a VOD card opens the favourites menu.
 */
@AndroidEntryPoint
class NewUiAlterexFragment : Fragment(), NewUiScreen {

    // The view model comes from the app's Hilt factory (the activity's), kept in this screen's store.
    val viewModel: NewUiAlterexViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))
    val vm: NewUiAlterexViewModel get() = viewModel

    /** The adult session (the 18+ password entered last). */
    val settingsStorage: AuthTokenProvider by lazy {
        val context = requireContext().applicationContext
        AuthTokenProvider(context, PrefsStorage(context))
    }

    lateinit var rail: NewUiRailView
    lateinit var gridView: NewUiAlterexGridView
    lateinit var categoriesBar: NewUiAlterexCategoriesBar
    lateinit var sortButton: TextView
    lateinit var sortPanel: NewUiAlterexSidePanel
    lateinit var cardsAdapter: AlterexCardsAdapter
    lateinit var chipsAdapter: VideotekaChipsAdapter
    private lateinit var sortList: RecyclerView
    private lateinit var sortAdapter: AlterexSortAdapter
    private lateinit var noticeView: TextView
    private lateinit var progressView: ProgressBar

    /** True while the 18+ password dialog is shown. */
    var passwordShowing = false

    /** What the focus log says the sort panel did last. */
    var announcement = "потеря фокуса"

    private var globalKeysHandler: ((GlobalKeyEvent) -> Boolean)? = null
    private var needsInitialFocus = true

    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Back closes the sort panel first; the screen itself is left by the activity.
            closePanel(sortButton)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.newui_alterex_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = NewUiAlterexSource.valueOf(arguments?.getString(ARG_SOURCE) ?: NewUiAlterexSource.VOD.name)
        viewModel.start(source, arguments?.getInt(ARG_GENRE_ID, 0) ?: 0)

        rail = view.findViewById(R.id.newuiRail)
        gridView = view.findViewById(R.id.newui_alterex_grid)
        categoriesBar = view.findViewById(R.id.newui_alterex_categories)
        sortButton = view.findViewById(R.id.newui_alterex_sort_button)
        sortPanel = view.findViewById(R.id.newui_alterex_sort_panel)
        sortList = view.findViewById(R.id.newui_alterex_sort_list)
        noticeView = view.findViewById(R.id.newui_alterex_notice)
        progressView = view.findViewById(R.id.newui_alterex_progress)
        needsInitialFocus = true

        rail.activeType = currentMenuItem()
        rail.focusRightResolver = CardsFocusTarget(this)
        rail.onItemReselected = ChipsRestoreHandler(this)
        rail.onItemSelected = RailItemHandler(this)

        chipsAdapter = VideotekaChipsAdapter { chip -> CategoryChipHandler(this)(chip) }
        chipsAdapter.activeGenreId = viewModel.genreId
        categoriesBar.adapter = chipsAdapter
        categoriesBar.setUpResolver(SortButtonProvider(this))
        categoriesBar.setDownResolver(CardsGridProvider(this))
        categoriesBar.setExitLeftResolver(RailItemProvider(this))

        cardsAdapter = AlterexCardsAdapter(
            onMovieClick = { card -> GridCardHandler(this)(card.card) },
            onFooterClick = null,
            onMovieLongClick = if (viewModel.canToggle()) { card -> CardLongPressHandler(this)(card.card) } else null,
        )
        gridView.adapter = cardsAdapter
        gridView.setTopEdgeResolver(CategoriesFocusTarget(this))
        gridView.setExitLeftResolver(RailFocusTarget(this))
        gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                if (position < 0) return
                FocusMemory.remember(`NewUiFocusMemory$Screen`.ALTEREX, viewModel.state.value.screen, position)
                viewModel.onFocused(position)
            }
        })

        val sorts = viewModel.sortChoices().map { SortItem(it.ordinal, getString(it.resId)) }
        sortAdapter = AlterexSortAdapter(sorts, SortItemSelectHandler(this))
        sortList.adapter = sortAdapter
        sortPanel.setExitTarget(SortButtonTarget(this))
        sortPanel.setOnClosed(SortFocusLogger(this))
        sortPanel.setOnVisibilityChangedListener(SortChangeHandler(this))
        sortButton.setOnClickListener { openSortPanel() }
        // Down from the sort button goes to the chips (or the grid), never by geometry into the rail.
        sortButton.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_DOWN) {
                val below = if (categoriesBar.isFocusable) categoriesBar else CardsGridProvider(this)() as View?
                below?.requestFocus()
            }
            true
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        reloadCards()
        observeState()
        sortButton.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        claimGlobalKeys()
        rail.refreshLayout()
        if (needsInitialFocus) restoreFocus()
    }

    override fun onPause() {
        releaseGlobalKeys()
        super.onPause()
    }

    /** The rail item of this catalogue. */
    fun currentMenuItem(): StartupMenuItemType =
        if (viewModel.mode == NewUiAlterexSource.START) StartupMenuItemType.ALTEREX_START else StartupMenuItemType.ALTEREX

    fun railKey(): StartupMenuItemType = currentMenuItem()

    /** The four collectors of the view model's state, while the view is started. */
    fun observeState() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectLoadState(this@NewUiAlterexFragment) } }
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectLockState(this@NewUiAlterexFragment) } }
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectNoticeState(this@NewUiAlterexFragment) } }
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectItemsState(this@NewUiAlterexFragment) } }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.genres.collect { genres -> chipsAdapter.submit(genres.map { CategoryChip(it.id, it.title) }) }
            }
        }
    }

    fun showLoading(loading: Boolean) {
        progressView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** With no genres to choose from, the categories bar takes no focus. */
    fun lockCategories(locked: Boolean) {
        categoriesBar.isFocusable = !locked
        categoriesBar.descendantFocusability = if (locked) ViewGroup.FOCUS_BLOCK_DESCENDANTS else ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    fun showNotice(resId: Int) {
        noticeView.visibility = if (resId == 0) View.GONE else View.VISIBLE
        if (resId != 0) noticeView.setText(resId)
    }

    fun showCards(cards: List<GridCard>) {
        cardsAdapter.submitList(cards)
        // The first cards take the focus (the screen starts on the sort button).
        if (needsInitialFocus && cards.isNotEmpty()) restoreFocus()
    }

    /** The sort button's label and the sort panel's selection follow the view model's sort. */
    fun reloadCards() {
        sortButton.text = getString(viewModel.sort.resId)
        sortAdapter.selectedIndex = viewModel.sort.ordinal
        backCallback.isEnabled = sortPanel.visibility == View.VISIBLE
    }

    /** Focus back on the grid (the card remembered for this list), else the chips, else the sort button. */
    fun restoreFocus() {
        if (cardsAdapter.itemCount > 0) {
            val remembered = FocusMemory.recall(`NewUiFocusMemory$Screen`.ALTEREX, viewModel.state.value.screen)
            // The card may not be laid out yet: it takes the focus once its view holder is bound.
            gridView.setSelectedPosition(remembered.coerceAtLeast(0), object : ViewHolderTask {
                override fun run(viewHolder: RecyclerView.ViewHolder) {
                    if (viewHolder.itemView.requestFocus()) needsInitialFocus = false
                }
            })
        } else {
            CategoriesFocusTarget(this)().requestFocus()
        }
    }

    fun openSortPanel() {
        sortPanel.visibility = View.VISIBLE
        val row = sortAdapter.positionOf(viewModel.sort.ordinal)
        sortList.scrollToPosition(row)
        sortList.post { (sortList.findViewHolderForAdapterPosition(row)?.itemView ?: sortList).requestFocus() }
    }

    /** Hides the sort panel and puts the focus on [view]. */
    fun closePanel(view: View?): Boolean {
        sortPanel.visibility = View.GONE
        return ClosePanelAction(view)() == true
    }

    /** Genre [category] is shown (the password, if it needs one, was asked before). */
    fun applyCategory(category: CategoryChip) {
        chipsAdapter.setActiveGenreId(category.id)
        viewModel.selectGenre(category.id, category.name)
        reloadCards()
    }

    /** Asks for the 18+ password; [callback] gets true when it was right. */
    fun requestPassword(callback: (Any?) -> Any?) {
        if (passwordShowing || childFragmentManager.isStateSaved) return
        passwordShowing = true
        val dialog = NewUiAdultPasswordDialogFragment()
        dialog.onPasswordValidated = { granted -> callback(granted) }
        dialog.onDismissed = AdultDialogDismissHandler(this)
        dialog.show(childFragmentManager, PASSWORD_DIALOG_TAG)
    }

    /** Opens the details screen of [show]. */
    fun openShow(show: AlterexShowDTO_Num2) {
        val host = activity as? MainActivity
        if (host == null) {
            AppLogger.log("NewUiAlterex: экран описания не открыт — активности нет")
            return
        }
        host.openScreen(NewUiShowDetailsFragment.newInstance(show, viewModel.mode), true)
    }

    /** While the screen is shown it takes every global key. */
    fun claimGlobalKeys() {
        val handler: (GlobalKeyEvent) -> Boolean = { event -> ClaimGlobalKeysHandler(event) as Boolean }
        globalKeysHandler = handler
        (activity as? MainActivity)?.dialogEventHandler = handler
    }

    /** Gives the global keys back, unless another screen has taken them since. */
    fun releaseGlobalKeys() {
        val activity = activity as? MainActivity
        if (activity != null && activity.dialogEventHandler === globalKeysHandler) {
            activity.dialogEventHandler = { event -> ReleaseGlobalKeysHandler(event) as Boolean }
        }
        globalKeysHandler = null
    }

    companion object {
        const val ARG_SOURCE = "newui_alterex_source"
        const val ARG_GENRE_ID = "newui_alterex_genre_id"
        private const val PASSWORD_DIALOG_TAG = "NewUiAlterexPassword"

        /** The catalogue of [source] (all genres). */
        @JvmStatic
        fun newInstance(source: NewUiAlterexSource): NewUiAlterexFragment =
            NewUiAlterexFragment().apply { arguments = Bundle().apply { putString(ARG_SOURCE, source.name) } }

        @JvmStatic
        fun create(source: NewUiAlterexSource): NewUiAlterexFragment = newInstance(source)
    }
}
