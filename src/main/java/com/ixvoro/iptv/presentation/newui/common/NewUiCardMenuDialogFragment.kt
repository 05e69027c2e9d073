package com.ixvoro.iptv.presentation.newui.common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cardmenu.NewUiCardMenuItem
import com.ixvoro.iptv.R

/**
 * The card menu: the card's title and its actions, add to / remove from favourites (by
 * `newui_card_menu_favourite`) and, with `newui_card_menu_archive`, the archive. The choice goes
 * to [onSelected].
 */
class NewUiCardMenuDialogFragment : DialogFragment() {

    var onSelected: ((NewUiCardMenu.Action) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val favourite = args.getBoolean("newui_card_menu_favourite")
        val actions = buildList {
            add(if (favourite) NewUiCardMenu.Action.FAVOURITE_REMOVE else NewUiCardMenu.Action.FAVOURITE_ADD)
            if (args.getBoolean("newui_card_menu_archive")) add(NewUiCardMenu.Action.ARCHIVE_OPEN)
        }
        val labels = actions.map {
            getString(
                when (it) {
                    NewUiCardMenu.Action.FAVOURITE_ADD -> R.string.newui_card_menu_favourite_add
                    NewUiCardMenu.Action.FAVOURITE_REMOVE -> R.string.newui_card_menu_favourite_remove
                    NewUiCardMenu.Action.ARCHIVE_OPEN -> R.string.newui_card_menu_archive
                }
            )
        }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("newui_card_menu_title"))
            .setItems(labels) { _, which -> NewUiCardMenuItemClickListener(this)(NewUiCardMenuItem(actions[which])) }
            .create()
    }

    /**
     * Closes the menu; the chosen action is reported by the caller afterwards. [update] and
     * [releaseKeyGuard] are false for a pick: nothing else is to be redrawn or released here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun closeMenu(update: Boolean, releaseKeyGuard: Boolean) {
        if (isAdded && !parentFragmentManager.isStateSaved) dismissAllowingStateLoss()
    }

    /** Closes the menu without a choice. */
    fun dismissSilently() {
        onSelected = null
        if (isAdded && !parentFragmentManager.isStateSaved) dismissAllowingStateLoss()
    }
}
