/*
 * Runs the startup screen: a version label, a clock that ticks every second, and a horizontally
 * scrolling main menu whose first three entries (TV, Alterex, Alterex START) each have a genre
 * submenu. While the view is created, three genre lists are loaded one after another, turned into
 * nine menu entries and handed to the adapter, and the entry at a large middle position gets its
 * submenu opened. After that, focus changes reported by the adapter call openSubmenu. It reduces
 * the position modulo 9 to pick one of three submenu grids, hides the others and highlights the
 * chosen item. Genre clicks come back through handleNavigation, which swaps in the matching list
 * fragment through MainActivity, and onKey handles remote left, right and back. The isExiting flag
 * is shared by onResume and openSubmenu.
 */
package com.ixvoro.iptv.presentation.fragments.startup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.BuildConfig
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.Navigation
import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentMenuAdapter
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment
import com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel
import com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.startup.StartupFragmentMenuListItemDTO as MenuItemDTO
import app.startup.StartupFragmentSubMenuListItemDTO
import app.screen.AlterexMovieSelect
import app.screen.AlterexStartGenreSelect
import app.screen.NavigationState
import app.screen.TvGenreSelect
import startup.FragmentHolder
import startup.HiltFragmentBase
import startup.KeyHandler
import focus.FocusCallback
import utils.logDebug
import utils.logException
import utils.logMessage

/**
 * The hosting activity must implement Navigation and, for navigation and the exit dialog, be a
 * MainActivity. As a KeyHandler, remote key events reach this fragment through onKey.
 */
@AndroidEntryPoint
class StartupFragment: HiltFragmentBase(), KeyHandler {

    /**
     * Set in onCreateView; getMyView throws UninitializedPropertyAccessException if called before
     * that.
     */
    private lateinit var myView: View
    private val startupFragmentChannelViewModel by viewModels<StartupFragmentChannelViewModel>()
    private val startupFragmentMenuViewModel by viewModels<StartupFragmentMenuViewModel>()
    /**
     * Runs on the main thread, so its coroutines may touch views. The SupervisorJob keeps one
     * failed child from cancelling the others, and onDestroyView cancels only the children, so the
     * scope stays usable if the view is created again.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Drives the clock runnable. It is kept as a field so onDestroyView can remove every pending
     * tick.
     */
    private val clockHandler = Handler(Looper.getMainLooper())
    private lateinit var menuItemAdapter: StartupFragmentMenuAdapter
    private lateinit var dateTextView: TextView
    private lateinit var timeTextView: TextView
    private lateinit var horizontalGridView: HorizontalGridView
    private lateinit var progressBar: ProgressBar
    /**
     * While true, openSubmenu returns without doing anything; only onResume sets and clears it.
     */
    private var isExiting = false
    /**
     * Assigned from the hosting activity in onCreateView; the cast throws if the activity does not
     * implement Navigation.
     */
    lateinit var navigation: Navigation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        myView = inflater.inflate(R.layout.fragment_startup, container, false)

        // Initialize ProgressBar
        progressBar = getMyView().findViewById(R.id.startup_progress_bar)

        val versionTextView = getMyView().findViewById<TextView>(R.id.startup_version)

        // Show only "major.minor" of the version name
        var majorMinor = BuildConfig.VERSION_NAME
        try {
            // For example "1.4.7" splits into three parts and gives "1.4", while "2" has one part
            // and is shown unchanged.
            val versionParts = BuildConfig.VERSION_NAME.split(".")
            if (versionParts.size >= 2) {
                majorMinor = "${versionParts[0]}.${versionParts[1]}"
            }
        } catch (e: Exception) {
        }

        versionTextView.text = versionTextView.resources.getString(R.string.version_format, majorMinor)

        dateTextView = getMyView().findViewById(R.id.textDate)
        timeTextView = getMyView().findViewById(R.id.textTime)

        // Обновление даты и времени
        val handler = clockHandler
        // The runnable reposts itself, so the date and time refresh once a second until
        // onDestroyView removes it from clockHandler.
        handler.post(object : Runnable {
            override fun run() {
                val now = Date()
                // Both fields use the device's default locale, and a new formatter is made on each
                // tick.
                dateTextView.text = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(now)
                timeTextView.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(now)
                // Without the removal in onDestroyView this repost would keep running and writing
                // to views of a destroyed layout.
                handler.postDelayed(this, 1000)
            }
        })

        // The activity itself: the genre lists show the PIN dialog on its fragment manager.
        menuItemAdapter = StartupFragmentMenuAdapter(   // Создаём адаптер и назначаем ему клики
            requireActivity(),
            getMenuViewModel(),
            childFragmentManager,
            { navigateTo ->
                handleNavigation(navigateTo)
            }
        ).apply {
            // Lets the adapter reach this fragment, for example to call openSubmenu or
            // setMenuItemBackground.
            fragmentHolder = FragmentHolder(this@StartupFragment)
            // Only a gain of focus opens a submenu; losing focus does nothing, because the next
            // focused item's openSubmenu hides every submenu anyway.
            focusListener = FocusCallback { position, hasFocus -> if (hasFocus) openSubmenu(position) }
        }

        horizontalGridView = getMyView().findViewById(R.id.my_tv_recycler_view_startup_parent_item)

        horizontalGridView.adapter = menuItemAdapter

        horizontalGridView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                horizontalGridView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Throws ClassCastException if the hosting activity does not implement Navigation.
        navigation = activity as Navigation

        // Подписка на поток модели меню
        viewLifecycleOwner.lifecycleScope.launch {
            startupFragmentMenuViewModel.startupEvents.collect { }
        }

        // Show progress bar at start
        progressBar.visibility = View.VISIBLE

        // Start fetching genres
        getMenuViewModel().getUsername()

        // The three genre loads are chained: alterex, then START, then TV. The menu is built
        // only after the TV genres arrive. If START fails, the menu is still built with an empty
        // START list. If the alterex or TV load fails, the menu is not built.
        getMenuViewModel().getGenres(
            onSuccess = { genres ->
                requireActivity().runOnUiThread {
                    // Each alterex genre becomes a submenu entry of its name and id. This list is
                    // captured and carried through both later callbacks.
                    val alterexItems = genres.data.mapTo(ArrayList()) {
                        StartupFragmentSubMenuListItemDTO(it.name, it.id)
                    }
                    // Runs only after the alterex genres have arrived, so all three lists are
                    // ready when the menu is built.
                    startupFragmentChannelViewModel.getStartGenres(
                        onSuccess = { startGenres ->
                            requireActivity().runOnUiThread {
                                val startItems = startGenres.data.mapTo(ArrayList()) {
                                    StartupFragmentSubMenuListItemDTO(it.name, it.id)
                                }
                                startupFragmentChannelViewModel.getTvGenres(
                                    onSuccess = { tvGenresResponse ->
                                        requireActivity().runOnUiThread {
                                            val tvItems = tvGenresResponse.data.mapTo(ArrayList()) {
                                                StartupFragmentSubMenuListItemDTO(it.name, it.id)
                                            }
                                            // Menu order is TV, alterex, START, as buildMenuItems
                                            // fixes it, whatever order the loads ran in.
                                            updateMenuItemSelection(buildMenuItems(tvItems, alterexItems, startItems))
                                        }
                                    },
                                    onFailure = { throwable ->
                                        logDebug(
                                            "StartupFragment: setupMenu(): \n\tstartupFragmentChannelViewModel.getGenres -> onError\n\tFailed to fetch genres for Channels: ${throwable.message}"
                                        )
                                        logException(throwable, true)
                                        progressBar.post { progressBar.visibility = View.INVISIBLE }
                                    }
                                )
                            }
                        },
                        onFailure = { throwable ->
                            Log.e("StartupFragment", "StartupFragment: Failed to fetch START genres: ${throwable.message}")
                            // Без START-жанров загружаем только жанры каналов
                            startupFragmentChannelViewModel.getTvGenres(
                                onSuccess = { tvGenresResponse ->
                                    requireActivity().runOnUiThread {
                                        val tvItems = tvGenresResponse.data.mapTo(ArrayList()) {
                                            StartupFragmentSubMenuListItemDTO(it.name, it.id)
                                        }
                                        // The START entry keeps only its trailing id-0 entry here,
                                        // because the submenu list is empty.
                                        updateMenuItemSelection(buildMenuItems(tvItems, alterexItems, emptyList()))
                                    }
                                },
                                onFailure = { tvError ->
                                    logException(tvError, true)
                                    progressBar.post { progressBar.visibility = View.INVISIBLE }
                                }
                            )
                        }
                    )
                }
            },
            onError = { throwable ->
                logException(throwable, true)
                progressBar.post { progressBar.visibility = View.INVISIBLE }
                Log.e(
                    "StartupFragment",
                    "StartupFragment: setupMenu(): \n\tstartupFragmentMenuViewModel.getGenres -> onError\n\tFailed to fetch genres for Alterex: ${throwable.message}"
                )
            }
        )

        return getMyView()
    }

    override fun onDestroyView() {
        // Stops pending menu refreshes from updateMenuItemSelection so they don't run against a
        // destroyed view.
        coroutineScope.coroutineContext.cancelChildren()
        // A null token removes every callback and message queued on clockHandler, which ends the
        // clock loop.
        clockHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // While isExiting is true, openSubmenu returns at once. Submenus are hidden first, and
        // for 200 ms after resume no request can reopen one.
        isExiting = true

        // Сначала скрываем все
        hideAllSubmenus()

        // Снимаем блокировку подменю с задержкой
        view?.postDelayed({
            isExiting = false
            // Requests dropped under the guard (genres that came within the 200 ms, the focus
            // settling) would leave the focused item's submenu shut: open it now.
            horizontalGridView.focusedChild?.let { openSubmenu(horizontalGridView.getChildAdapterPosition(it)) }
        }, 200)
    }

    fun getMyView(): View = myView

    fun getMenuViewModel() = startupFragmentMenuViewModel

    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * Builds the nine top-level entries. Their order is what openSubmenu relies on: index 0 is TV,
     * 1 is ALTEREX, 2 is ALTEREX_START, and indices 3 to 8 have no submenu. Each of the three
     * genre lists gets a trailing entry named "Все" with id 0, so even an empty list yields a
     * one-entry submenu.
     */
    private fun buildMenuItems(
        tvItems: ArrayList<StartupFragmentSubMenuListItemDTO>,
        videoItems: List<StartupFragmentSubMenuListItemDTO>,
        videoStartItems: List<StartupFragmentSubMenuListItemDTO>,
    ): List<MenuItemDTO> {
        return listOf(

            MenuItemDTO(
                StartupMenuItemType.TV,
                tvItems + listOf(StartupFragmentSubMenuListItemDTO("Все", 0))
            ),
            MenuItemDTO(
                StartupMenuItemType.ALTEREX,
                videoItems + listOf(StartupFragmentSubMenuListItemDTO("Все", 0))
            ),
            MenuItemDTO(
                StartupMenuItemType.ALTEREX_START,
                videoStartItems + listOf(StartupFragmentSubMenuListItemDTO("Все", 0))
            ),
            MenuItemDTO(StartupMenuItemType.DOWNLOADS),
            MenuItemDTO(StartupMenuItemType.RADIO),
            MenuItemDTO(StartupMenuItemType.SETTINGS),
            MenuItemDTO(StartupMenuItemType.PERSONAL_ACCOUNT),
            MenuItemDTO(StartupMenuItemType.STORE),
            MenuItemDTO(StartupMenuItemType.INSTRUCTIONS),
        )
    }

    private fun updateMenuItemSelection(
        menuItems: List<MenuItemDTO>
    ) {
        // The menu is ready, so the spinner shown in onCreateView is hidden here on the success
        // path.
        progressBar.visibility = View.INVISIBLE
        menuItemAdapter.apply {
            // Submitting null first means the new list is always applied after an empty one, even
            // when it matches the list already held.
            submitList(null)
            submitList(menuItems) // сохраняем список в адаптер

        }

        // If the fragment is not resumed, the list is stored but no submenu is opened. The delayed
        // block in onResume opens the focused item's submenu later.
        if (!isResumed) return

        val realItemCount = menuItems.size
        // Rounds half of Int.MAX_VALUE down to a multiple of the item count, so the position maps
        // to entry 0. With nine items, 1073741823 % 9 is 0, so middlePosition is 1073741823, and
        // openSubmenu's position % 9 gives 0, the TV submenu.
        val middlePosition = (Int.MAX_VALUE / 2) - ((Int.MAX_VALUE / 2) % realItemCount)
        // The submenu opened first is the one at the middle position, the first entry.
        var positionWithGenres = middlePosition

        // Posting delays the opening until after the current main-loop pass, when the newly
        // submitted list has been handled.
        Handler(Looper.getMainLooper()).post {
            openSubmenu(positionWithGenres)
        }

        // After 100 ms, and only if still resumed, the first two entries at the middle position
        // are rebound. Cancelling in onDestroyView drops this if the view is gone first.
        coroutineScope.launch {
            delay(100)
            if (isResumed) {
                menuItemAdapter.notifyItemChanged(middlePosition)
                menuItemAdapter.notifyItemChanged(middlePosition + 1)
            }
        }
    }

    private fun handleNavigation(navigateTo: NavigationState) {
        when (navigateTo) {
            is TvGenreSelect -> {
                // Each branch builds a fresh list fragment, passes the genre id and title as
                // arguments under keys specific to that screen, and replaces this fragment through
                // MainActivity. The cast throws if navigation is not a MainActivity.
                val activity = navigation as MainActivity
                val fragment = TvChannelShowLiveSelectFragment()
                val bundle = Bundle()
                // The target fragment reads its arguments under these exact keys; renaming either
                // side breaks the handoff.
                bundle.putInt("EXTRA_TV_GENRE_ID", navigateTo.genreId)
                bundle.putString("EXTRA_TV_GENRE_TITLE", navigateTo.genreName)
                fragment.arguments = bundle
                activity.replaceFragment(fragment)
            }
            is AlterexMovieSelect -> {
                // Same flow as the TV branch, with alterex argument keys and extra logging.
                val genreId = navigateTo.genreId
                val genreName = navigateTo.genreName
                logDebug("StartupFragment: showAlterexMovieSelectScreen called - genreId: $genreId, genreName: '$genreName'")
                logMessage(
                    "StartupFragment: Navigating to genre (validation already done in adapter)",
                    "/internal/message",
                    "INTERNAL"
                )
                val activity = navigation as MainActivity
                val fragment = AlterexShowSelectFragment()
                val bundle = Bundle()
                bundle.putInt("EXTRA_ALTEREX_GENRE_ID", genreId)
                bundle.putString("EXTRA_ALTEREX_GENRE_TITLE", genreName)
                fragment.arguments = bundle
                activity.replaceFragment(fragment)
            }
            is AlterexStartGenreSelect -> {
                // Same flow again for START genres, with their own argument keys.
                val genreId = navigateTo.genreId
                val genreName = navigateTo.genreName
                logDebug("START StartupFragment: showAlterexStartMovieSelectScreen called - genreId: $genreId, genreName: '$genreName'")
                logMessage("START StartupFragment: Navigating to START genre", "/internal/message", "INTERNAL")
                val activity = navigation as MainActivity
                logMessage(
                    "START MainActivity: navigateToAlterexStartMovieSelectFragment called",
                    "/internal/message",
                    "INTERNAL"
                )
                logDebug("START Genre: $genreName, ID: $genreId")
                val fragment = StartAlterexShowSelectFragment()
                val bundle = Bundle()
                bundle.putInt("EXTRA_ALTEREX_START_GENRE_ID", genreId)
                bundle.putString("EXTRA_ALTEREX_START_GENRE_TITLE", genreName)
                fragment.arguments = bundle
                activity.replaceFragment(fragment)
            }
        }
    }

    // === Пульт клавиши ===
    override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Moves one position right with no upper bound. A smooth scroll is started, and
                // then a posted scrollToPosition jumps straight to the target on the next
                // main-loop pass. The key is consumed even when nothing in the grid has focus.
                val lm = horizontalGridView.layoutManager as RecyclerView.LayoutManager
                val focusedView = horizontalGridView.focusedChild

                if (focusedView != null) {
                    // The adapter position of the focused child, which can be far from zero
                    // because the menu starts at a large middle position.
                    val pos = lm.getPosition(focusedView)

                    // Просто листаем дальше, без ограничений
                    val nextPos = pos + 1

                    horizontalGridView.smoothScrollToPosition(nextPos)

                    horizontalGridView.post {
                        lm.scrollToPosition(nextPos)
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                val lm = horizontalGridView.layoutManager as RecyclerView.LayoutManager
                val focusedView = horizontalGridView.focusedChild

                if (focusedView != null) {
                    val pos = lm.getPosition(focusedView)

                    // Не листаем левее первой позиции
                    if (pos - 1 >= 0) {
                        // Reached only when the focused position is at least 1, so the target
                        // never goes below zero; at position 0 the press is logged and still
                        // consumed.
                        val prevPos = pos - 1

                        horizontalGridView.smoothScrollToPosition(prevPos)

                        horizontalGridView.post {
                            lm.scrollToPosition(prevPos)
                        }
                    } else {
                        logMessage(
                            "StartupFragment: handleDpadLeft():\n\tAlready at the first position, cannot scroll left",
                            "/internal/message",
                            "INTERNAL"
                        )
                    }
                }
                return true
            }

            // Back always opens MainActivity's exit dialog instead of popping the fragment. If the
            // activity is not a MainActivity, nothing is shown, but the key is still consumed.
            KeyEvent.KEYCODE_BACK -> {
                logMessage("🔙 StartupFragment: Back pressed - showing EXIT dialog", "/internal/message", "INTERNAL")
                (activity as? MainActivity)?.showExitDialog()
                return true
            }
        }
        // Keys other than left, right and back are reported as unhandled, so the caller can
        // process them.
        return false
    }

    /**
     * Drawable resource ids, not colors. The "touched" one is the background for menu items that
     * are not selected, restored by hideAllSubmenus; the "selected" one marks the item whose
     * submenu is open.
     */
    private val colorForTouchedMenuItem = R.drawable.view_background_rectangle
    private val colorForSelectedMenuItem = R.drawable.view_background_for_selected_menu_item

    /**
     * Resets all three submenu groups: the item background goes back to the unselected drawable,
     * and the submenu grid and both arrow icons are hidden. Views missing from the layout are
     * skipped through the null-safe calls.
     */
    private fun hideAllSubmenus() {
        listOf(
            R.id.alterexSubmenuView,
            R.id.tvSubmenuView,
            R.id.alterexStartSubmenuView
        ).forEach { groupId ->

            setMenuItemBackground(groupId, colorForTouchedMenuItem)
            // GONE rather than INVISIBLE, so a hidden submenu takes up no layout space.
            view?.findViewById<VerticalGridView?>(groupId)?.visibility = View.GONE

            val prompt = when (groupId) {
                R.id.alterexSubmenuView -> R.id.alterexButtonDown
                R.id.alterexStartSubmenuView -> R.id.alterexStartButtonDown
                R.id.tvSubmenuView -> R.id.ivVectorDown
                else -> 0
            }
            view?.findViewById<ImageView>(prompt)?.visibility = View.GONE

            val menuIntro = when (groupId) {
                R.id.alterexSubmenuView -> R.id.alterexButtonUp
                R.id.alterexStartSubmenuView -> R.id.alterexStartButtonUp
                R.id.tvSubmenuView -> R.id.ivVectorUp
                else -> 0
            }
            view?.findViewById<ImageView>(menuIntro)?.visibility = View.GONE
        }
    }

    /**
     * Called from the adapter's focus listener, from updateMenuItemSelection and from onResume.
     * Each call first hides every submenu, so at most one is shown at a time.
     */
    fun openSubmenu(position: Int) {

        if (isExiting) return

        // Maps any adapter position onto the nine menu entries built by buildMenuItems; 1073741824
        // % 9 is 1, which opens the alterex submenu. RecyclerView.NO_POSITION (-1) gives -1 here
        // and falls through to the logged branch.
        val safePosition = position % 9 // для циклического меню

        // Всегда скрываем всё перед показом нужного подменю
        hideAllSubmenus()

        // Only the first three entries have submenus; every other index gives 0, and the call only
        // logs.
        val submenuId = when (safePosition) {
            0 -> R.id.tvSubmenuView
            1 -> R.id.alterexSubmenuView
            2 -> R.id.alterexStartSubmenuView
            else -> 0
        }

        if (submenuId != 0) {
            val menuIntroId = when (submenuId) {
                R.id.alterexSubmenuView -> R.id.alterexButtonUp
                R.id.alterexStartSubmenuView -> R.id.alterexStartButtonUp
                R.id.tvSubmenuView -> R.id.ivVectorUp
                else -> 0
            }

            val promptId = when (submenuId) {
                R.id.alterexSubmenuView -> R.id.alterexButtonDown
                R.id.alterexStartSubmenuView -> R.id.alterexStartButtonDown
                R.id.tvSubmenuView -> R.id.ivVectorDown
                else -> 0
            }

            // Each lookup is null-safe, because the fragment's view can be null when this runs
            // from a posted callback.
            val submenuView = view?.findViewById<VerticalGridView?>(submenuId)
            val menuIntroView = view?.findViewById<ImageView?>(menuIntroId)
            val promptView = view?.findViewById<ImageView?>(promptId)

            // The grid and both arrows are shown together only when the grid exists in the layout.
            if (submenuView != null) {
                submenuView.visibility = View.VISIBLE
                menuIntroView?.visibility = View.VISIBLE
                promptView?.visibility = View.VISIBLE
            } else {
                // Если подменю не найдено, подсказки скрываем явно
                promptView?.visibility = View.GONE
                menuIntroView?.visibility = View.GONE
                submenuView?.visibility = View.GONE
            }

            // Sets VISIBLE again on the next main-loop pass, so the grid ends up shown even if a
            // layout pass in between hid it.
            view?.findViewById<VerticalGridView?>(submenuId)?.let { submenuGrid ->
                submenuGrid.post {
                    submenuGrid.visibility = View.VISIBLE
                }
            }

            // Подсветка меню
            setMenuItemBackground(submenuId, colorForSelectedMenuItem)
        } else {
            logMessage(
                "StartupFragment: openSubmenu()\n\tSubmenuView ID is 0, cannot show submenu",
                "/internal/message",
                "INTERNAL"
            )
        }
    }

    /**
     * Maps a submenu grid id to its menu item layout and sets that layout's background to the
     * given drawable resource. requireContext throws if the fragment is not attached.
     */
    fun setMenuItemBackground(submenuId: Int, drawable: Int) {

        val menuLinearLayoutItemId = when (submenuId) {
            R.id.alterexSubmenuView -> R.id.alterexSubmenuItem
            R.id.alterexStartSubmenuView -> R.id.alterexStartSubmenuItem
            R.id.tvSubmenuView -> R.id.tvSubmenuItem
            else -> {
                0
            }
        }

        // A new drawable instance is loaded on each call, so the three items never share one
        // background object.
        view?.findViewById<LinearLayout?>(menuLinearLayoutItemId)?.background =
            ContextCompat.getDrawable(requireContext(), drawable)
    }
}
