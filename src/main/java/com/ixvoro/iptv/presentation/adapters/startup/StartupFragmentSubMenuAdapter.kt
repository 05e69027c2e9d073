/*
 * Shows a submenu's genres as an endlessly repeating vertical list and turns a click into
 * navigation. getItemCount reports Int.MAX_VALUE once there are two or more items, and
 * onBindViewHolder folds each position back onto the real list with a modulo. Clicks do nothing
 * until clickHandler is set. The handler's type picks the target screen, and for some types
 * StartupFragmentMenuAdapter.isAdultGenre decides whether a PasswordDialogFragment must approve
 * the choice first. restoreScrollPosition posts the initial selection to the grid.
 */
package com.ixvoro.iptv.presentation.adapters.startup

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.DiffUtil

import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.startup.menu.StartupFragmentMenuViewModel

import androidx.recyclerview.widget.ListAdapter

import app.startup.StartupFragmentSubMenuListItemDTO

import logging.AppLogger
import app.screen.TvGenreSelect
import app.screen.AlterexMovieSelect
import app.screen.AlterexStartGenreSelect

import startupmenu.DiffCallback
import startupmenu.MenuFocusListener
import startupmenu.MenuItemViewHolder
import startupmenu.RestoreScrollPosition
import startupmenu.SubmenuClickHandler
import startupmenu.SubmenuSelectionListener

class StartupFragmentSubMenuAdapter(
    private val viewModel: StartupFragmentMenuViewModel,
    private val menuItemType: StartupMenuItemType
) : ListAdapter<StartupFragmentSubMenuListItemDTO, MenuItemViewHolder>(
    DiffCallback(1) as DiffUtil.ItemCallback<StartupFragmentSubMenuListItemDTO>
) {

    /**
     * Lists of zero or one item report their true size, so an empty list binds nothing and the
     * modulo below never divides by zero.
     */
    override fun getItemCount(): Int {
        with(currentList.size) {
            return if (this > 1) Int.MAX_VALUE else this // For "infinite" scrolling
        }
    }

    // we need to have infinite scrolling for the secondary menu
    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        // Example: with 3 genres, positions 7 and 10 both map to index 1 (7 % 3 = 1, 10 % 3 = 1),
        // the second genre.
        val actualIdx = position % currentList.size
        // set click on item behaviour
        holder.itemView.setOnClickListener {
            // The handler is read when the click happens, not at bind time, so setting
            // clickHandler later still takes effect; while it is null the click is ignored.
            val callback = clickHandler
            if (callback != null) {
                // The action type decides how the selected genre is opened
                val action = callback
                val parentAdapter = action.adapter
                // The genre is looked up in the handler's menu item using actualIdx, which comes
                // from currentList, so subMenuItems must hold at least as many entries as
                // currentList.
                val menuItems = action.menuItem.subMenuItems as List<StartupFragmentSubMenuListItemDTO>
                val genreId = menuItems[actualIdx].itemId
                val genreName = menuItems[actualIdx].name
                // Type 0 opens a alterex start genre and type 1 a alterex movie list, both
                // behind the adult check. Any other type opens a TV genre with no check.
                when (action.type) {
                    0 -> {
                        AppLogger.logDebug("START MenuAdapter: showAlterexStartShowSelectFragment called - genreId: $genreId, genreName: '$genreName'")
                        val isAdult = StartupFragmentMenuAdapter.isAdultGenre(genreName)
                        AppLogger.logDebug("START MenuAdapter: Adult check result for '$genreName': $isAdult")
                        // The dialog gets a StartGenrePasswordCallback, so navigation to the start
                        // genre happens only after the dialog reports true; nothing is navigated
                        // here.
                        if (isAdult) {
                            AppLogger.logMessage(
                                "START MenuAdapter: Adult genre detected - showing password dialog",
                                "/internal/message", "INTERNAL"
                            )
                            val fragment = PasswordDialogFragment()
                            fragment.onPasswordValidatedListener = StartGenrePasswordCallback(parentAdapter, genreId, genreName)
                            val context = parentAdapter.context
                            // The parent adapter's context must be a FragmentActivity, or this
                            // cast throws before the dialog is shown.
                            fragment.show((context as FragmentActivity).supportFragmentManager, "PasswordFragmentTag")
                        } else {
                            AppLogger.logMessage(
                                "START MenuAdapter: Normal genre - navigating directly",
                                "/internal/message", "INTERNAL"
                            )
                            parentAdapter.navigationCallback.invoke(AlterexStartGenreSelect(genreName, genreId))
                        }
                    }
                    1 -> {
                        AppLogger.logDebug("\ud83c\udfaf StartupFragmentMenuAdapter: showAlterexShowSelectFragment called - genreId: $genreId, genreName: '$genreName'")
                        val isAdult = StartupFragmentMenuAdapter.isAdultGenre(genreName)
                        AppLogger.logDebug("\ud83d\udd1e StartupFragmentMenuAdapter: Adult check result for '$genreName': $isAdult")
                        // Same flow as type 0, but the callback opens AlterexMovieSelect after a
                        // validated password.
                        if (isAdult) {
                            AppLogger.logMessage(
                                "\ud83d\udd1e StartupFragmentMenuAdapter: Adult genre detected - showing password dialog",
                                "/internal/message", "INTERNAL"
                            )
                            val fragment = PasswordDialogFragment()
                            fragment.onPasswordValidatedListener = GenrePasswordCallback(parentAdapter, genreId, genreName)
                            val context = parentAdapter.context
                            fragment.show((context as FragmentActivity).supportFragmentManager, "PasswordFragmentTag")
                        } else {
                            AppLogger.logMessage(
                                "\u2705 StartupFragmentMenuAdapter: Normal genre - navigating directly",
                                "/internal/message", "INTERNAL"
                            )
                            parentAdapter.navigationCallback.invoke(AlterexMovieSelect(genreName, genreId))
                        }
                    }
                    else -> {
                        parentAdapter.navigationCallback.invoke(TvGenreSelect(genreName, genreId))
                    }
                }
            }
        }
        // The focus listener gets the raw position, not actualIdx, so it sees the place in the
        // endless list.
        holder.itemView.setOnFocusChangeListener(MenuFocusListener(this, position))
        holder.title.text = currentList[actualIdx].name
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): MenuItemViewHolder {
        // Every row uses the same layout regardless of viewType.
        return MenuItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(2131624168, parent, false)
        )
    }

    @JvmField
    var clickHandler: SubmenuClickHandler? = null
    @JvmField
    var selectionListener: SubmenuSelectionListener? = null

    fun restoreScrollPosition(recyclerView: VerticalGridView) {
        val itemCount = currentList.size
        // Calculate the initial position
        val initialPosition = when (menuItemType) {
            // Every genre list starts at its first entry.
            StartupMenuItemType.ALTEREX_START -> 0
            StartupMenuItemType.ALTEREX -> 0
            else -> 0
        }

        // With two or more items the endless count applies, so RestoreScrollPosition receives the
        // real item count and the start index; posting runs it later on the UI thread rather than
        // during this call.
        if (itemCount > 1) {
            recyclerView.post(RestoreScrollPosition(itemCount, initialPosition, recyclerView, this))
        } else {
            // A list of zero or one item is not endless, so position 0 is selected directly.
            recyclerView.post { recyclerView.setSelectedPosition(0) }
        }
    }
}
